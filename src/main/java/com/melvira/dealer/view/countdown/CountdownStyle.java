package com.melvira.dealer.view.countdown;

/**
 * A set of changes for {@link CountdownView#applyStyle(CountdownStyle)}. Every value left null
 * keeps what the view has. Built with {@link Builder}.
 */
public class CountdownStyle {
    private Float width;
    private Float height;
    private Integer bgColor;
    private Integer fgColor;
    private Boolean showBorder;
    private Boolean showBg;
    private String separator;
    private String labelDay;
    private String labelHour;
    private String labelMinute;
    private String labelSecond;
    private String labelMillis;
    private Float textSize;
    private Float dayLeftGap;
    private Float dayRightGap;
    private Float hourLeftGap;
    private Float hourRightGap;
    private Float minuteLeftGap;
    private Float minuteRightGap;
    private Float secondLeftGap;
    private Float secondRightGap;
    private Float millisLeftGap;
    private Integer cornerRadius;
    private Boolean dayVisible;
    private Boolean hourVisible;
    private Boolean minuteVisible;
    private Boolean secondVisible;
    private Boolean millisVisible;
    private TextStyle textStyle;
    private Boolean running;

    private CountdownStyle() {
    }

    /**
     * Size of one time box (box style), in px.
     */
    public Float getWidth() {
        return width;
    }

    public Float getHeight() {
        return height;
    }

    /**
     * Box style: the boxes' border and the separators between them. Plain style: the background.
     */
    public Integer getBgColor() {
        return bgColor;
    }

    /**
     * Colour of the time digits.
     */
    public Integer getFgColor() {
        return fgColor;
    }

    public Boolean getShowBorder() {
        return showBorder;
    }

    public Boolean getShowBg() {
        return showBg;
    }

    public String getSeparator() {
        return separator;
    }

    public String getLabelDay() {
        return labelDay;
    }

    public String getLabelHour() {
        return labelHour;
    }

    public String getLabelMinute() {
        return labelMinute;
    }

    public String getLabelSecond() {
        return labelSecond;
    }

    public String getLabelMillis() {
        return labelMillis;
    }

    public Float getTextSize() {
        return textSize;
    }

    /**
     * These gaps lie left and right of the day, hour, minute and second separators and left of the
     * millis label, in px.
     */
    public Float getDayLeftGap() {
        return dayLeftGap;
    }

    public Float getDayRightGap() {
        return dayRightGap;
    }

    public Float getHourLeftGap() {
        return hourLeftGap;
    }

    public Float getHourRightGap() {
        return hourRightGap;
    }

    public Float getMinuteLeftGap() {
        return minuteLeftGap;
    }

    public Float getMinuteRightGap() {
        return minuteRightGap;
    }

    public Float getSecondLeftGap() {
        return secondLeftGap;
    }

    public Float getSecondRightGap() {
        return secondRightGap;
    }

    public Float getMillisLeftGap() {
        return millisLeftGap;
    }

    public Integer getCornerRadius() {
        return cornerRadius;
    }

    public Boolean getDayVisible() {
        return dayVisible;
    }

    public Boolean getHourVisible() {
        return hourVisible;
    }

    public Boolean getMinuteVisible() {
        return minuteVisible;
    }

    public Boolean getSecondVisible() {
        return secondVisible;
    }

    public Boolean getMillisVisible() {
        return millisVisible;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public Boolean getRunning() {
        return running;
    }

    public static class Builder {
        private final CountdownStyle style = new CountdownStyle();

        /**
         * Border of the time boxes and the separators between them.
         */
        public Builder boxColor(int color) {
            style.bgColor = color;
            return this;
        }

        /**
         * The time digits.
         */
        public Builder textColor(int color) {
            style.fgColor = color;
            return this;
        }

        public Builder textStyle(TextStyle textStyle) {
            style.textStyle = textStyle;
            return this;
        }

        public CountdownStyle build() {
            // The box corners are given with the text box they round.
            if (style.textStyle != null && style.textStyle.radius != null) {
                style.cornerRadius = Math.round(style.textStyle.radius);
            }
            return style;
        }
    }

    /**
     * The box drawn behind each time value (box style only).
     */
    public static class TextStyle {
        private Float textSize;
        private Integer textColor;
        private Float padding;
        private Boolean shadowEnabled;
        private Integer shadowColor;
        private Float shadowRadius;
        private Boolean strokeEnabled;
        private Integer strokeColor;
        private Float strokeWidth;
        private Float strokeOffset;
        private Float radius;

        /**
         * Fill colour of the box.
         */
        public TextStyle color(int color) {
            this.textColor = color;
            return this;
        }

        /**
         * Corner radius of the box, in px.
         */
        public TextStyle radius(float radius) {
            this.radius = radius;
            return this;
        }

        public Float getTextSize() {
            return textSize;
        }

        public Integer getTextColor() {
            return textColor;
        }

        public Float getPadding() {
            return padding;
        }

        public Boolean getShadowEnabled() {
            return shadowEnabled;
        }

        public Integer getShadowColor() {
            return shadowColor;
        }

        public Float getShadowRadius() {
            return shadowRadius;
        }

        public Boolean getStrokeEnabled() {
            return strokeEnabled;
        }

        public Integer getStrokeColor() {
            return strokeColor;
        }

        public Float getStrokeWidth() {
            return strokeWidth;
        }

        public Float getStrokeOffset() {
            return strokeOffset;
        }
    }
}
