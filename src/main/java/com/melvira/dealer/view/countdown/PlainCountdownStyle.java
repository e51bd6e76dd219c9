/*
 * Keeps the countdown's settings and current time values and turns them into one line of fields,
 * each with a suffix. fieldTexts, suffixTexts and suffixGaps build parallel arrays covering only
 * the shown fields, in day, hour, minute, second, millis order, and resetLayout and draw walk them
 * by the same index. Setters mark sizeDirty when the size may change, setTimeValues marks
 * textDirty when the shown digits differ from those at the last layout, and resetLayout clears
 * both. onMeasured turns the measured view size into the origin that draw starts from. Subclasses
 * change how a single field is measured and drawn through fieldWidth, fieldHeight and drawField.
 */
package com.melvira.dealer.view.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;

import com.melvira.dealer.R;

/**
 * Draws the countdown as one line of text, e.g. "1天02:03:04". Each shown field is followed by
 * its label when it has one, otherwise by the separator (none after the last field). Without an
 * explicit choice the day field is left out while it is 0.
 */
class PlainCountdownStyle {
    protected Context context;

    /**
     * millis is divided by 10 when shown, so 0 to 999 gives two digits 00 to 99.
     */
    int day;
    int hour;
    int minute;
    int second;
    int millis;

    boolean dayVisible = true;
    boolean hourVisible = true;
    boolean minuteVisible = true;
    boolean secondVisible = true;
    boolean millisVisible = false;
    /**
     * Days are not shown at all, so the hour field counts whole days too.
     */
    boolean dayHidden = false;
    /**
     * An explicit day or hour visibility was given. Without one the day field shows only while
     * there are days left; hours show whenever hourVisible is set either way.
     */
    boolean dayOverride = false;
    boolean hourOverride = false;
    /**
     * While false, setTimeValues stores zeros whatever values it is given.
     */
    boolean running = true;

    protected float textSize;
    protected int fgColor = Color.BLACK;
    protected int bgColor = Color.TRANSPARENT;
    protected boolean showBorder = false;
    protected boolean showBg = false;
    protected int cornerRadius;
    protected float boxWidth;
    protected float boxHeight;
    protected String separator = ":";
    protected String labelDay = "天";
    protected String labelHour;
    protected String labelMinute;
    protected String labelSecond;
    protected String labelMillis;
    /**
     * Gaps left and right of the day, hour, minute and second suffixes, then left of the millis
     * label.
     */
    protected float[] gaps = new float[9];

    protected final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint suffixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Rect bounds = new Rect();

    protected int contentWidth;
    protected int contentHeight;
    protected float originX;
    protected float originY;
    /**
     * Protected so subclass setters can flag a new layout as well.
     */
    protected boolean sizeDirty;
    private boolean textDirty;
    /**
     * The shown text of each field at the last layout, to tell whether new values change the
     * width.
     */
    private String laidOutText = "";

    void init(Context context, TypedArray ta) {
        this.context = context;
        // sp needs the context stored just above.
        textSize = ta.getDimension(R.styleable.CountdownView_cdv_textSize, sp(12));
        fgColor = ta.getColor(R.styleable.CountdownView_cdv_textColor, Color.BLACK);
        // hasValue tells an explicit showDay from an absent one, so dayOverride is set only when
        // the attribute is present.
        if (ta.hasValue(R.styleable.CountdownView_cdv_showDay)) {
            dayVisible = ta.getBoolean(R.styleable.CountdownView_cdv_showDay, true);
            dayOverride = true;
        }
        millisVisible = ta.getBoolean(R.styleable.CountdownView_cdv_showMillis, false);
        // With no showDay attribute dayVisible stays true and dayHidden false, so the day field
        // then depends on day > 0.
        dayHidden = !dayVisible;
        float defaultGap = dp(2);
        for (int i = 0; i < gaps.length; i++) {
            gaps[i] = defaultGap;
        }
        // Truncated to whole pixels since the radius is kept as an int.
        cornerRadius = (int) dp(2);
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    protected float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Applies the current settings to the paints and lays the content out again.
     */
    void update() {
        timePaint.setTextSize(textSize);
        timePaint.setColor(fgColor);
        suffixPaint.setTextSize(textSize);
        suffixPaint.setColor(fgColor);
        bgPaint.setColor(bgColor);
        resetLayout();
    }

    void setTimeValues(int day, int hour, int minute, int second, int millis) {
        // A stopped countdown keeps showing zeros even if ticks still arrive.
        if (!running) {
            day = hour = minute = second = millis = 0;
        }
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.millis = millis;
        // Any change in a shown digit sets textDirty, not only a change in width; e.g. seconds 03
        // to 02 turns "05|03|" into "05|02|".
        if (!shownText().equals(laidOutText)) {
            textDirty = true;
        }
    }

    boolean isSizeDirty() {
        return sizeDirty;
    }

    boolean isTextDirty() {
        return textDirty;
    }

    // ---- what is shown ----

    boolean showsDay() {
        // Example without override: day 1 shows "1天…", day 0 drops the field, so the count of
        // fields and the width change at that tick.
        return dayVisible && !dayHidden && (dayOverride || day > 0);
    }

    boolean showsHour() {
        return hourVisible;
    }

    /**
     * Values of the shown fields, in order.
     */
    protected String[] fieldTexts() {
        // Sized for all five fields, then trimmed to the n actually shown.
        String[] texts = new String[5];
        int n = 0;
        if (showsDay()) texts[n++] = String.valueOf(day);
        if (showsHour()) texts[n++] = twoDigits(hour);
        if (minuteVisible) texts[n++] = twoDigits(minute);
        if (secondVisible) texts[n++] = twoDigits(second);
        if (millisVisible) texts[n++] = twoDigits(millis / 10);
        String[] result = new String[n];
        System.arraycopy(texts, 0, result, 0, n);
        return result;
    }

    /**
     * Suffix after each shown field, in order, with the gaps before and after it.
     */
    protected String[] suffixTexts() {
        String[] labels = {labelDay, labelHour, labelMinute, labelSecond, labelMillis};
        boolean[] shown = {showsDay(), showsHour(), minuteVisible, secondVisible, millisVisible};
        // last marks the final shown field so it gets no trailing separator; a label still follows
        // it.
        int last = -1;
        for (int i = 0; i < shown.length; i++) {
            if (shown[i]) last = i;
        }
        String[] texts = new String[5];
        int n = 0;
        for (int i = 0; i < shown.length; i++) {
            if (!shown[i]) continue;
            if (!TextUtils.isEmpty(labels[i])) {
                texts[n++] = labels[i];
            } else {
                // Example with hour, minute and second shown and no labels: suffixes ":", ":" and
                // "", drawn as "02:03:04"; with the day shown it becomes "1天02:03:04".
                texts[n++] = i == last ? "" : separator;
            }
        }
        String[] result = new String[n];
        System.arraycopy(texts, 0, result, 0, n);
        return result;
    }

    protected float[][] suffixGaps() {
        boolean[] shown = {showsDay(), showsHour(), minuteVisible, secondVisible, millisVisible};
        // millis has only a left gap, its right gap is 0.
        float[][] all = {{gaps[0], gaps[1]}, {gaps[2], gaps[3]}, {gaps[4], gaps[5]}, {gaps[6], gaps[7]}, {gaps[8], 0}};
        float[][] texts = new float[5][];
        int n = 0;
        for (int i = 0; i < shown.length; i++) {
            if (shown[i]) texts[n++] = all[i];
        }
        float[][] result = new float[n][];
        System.arraycopy(texts, 0, result, 0, n);
        return result;
    }

    private String shownText() {
        StringBuilder builder = new StringBuilder();
        for (String text : fieldTexts()) {
            // The '|' delimiter keeps field boundaries, so "1|23|" and "12|3|" compare as
            // different.
            builder.append(text).append('|');
        }
        return builder.toString();
    }

    protected static String twoDigits(int value) {
        // Values of 100 or more keep all their digits.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    // ---- layout ----

    void resetLayout() {
        String[] fields = fieldTexts();
        String[] suffixes = suffixTexts();
        float[][] suffixGaps = suffixGaps();
        float width = 0;
        for (int i = 0; i < fields.length; i++) {
            width += fieldWidth(fields[i]);
            // An empty suffix adds neither the text nor its gaps, matching what draw skips.
            if (suffixes[i].length() > 0) {
                width += suffixGaps[i][0] + suffixPaint.measureText(suffixes[i]) + suffixGaps[i][1];
            }
        }
        // Rounded up so truncating to int never makes the content narrower than its drawing.
        contentWidth = (int) Math.ceil(width);
        // The line is as tall as the taller of a field and a suffix.
        contentHeight = (int) Math.ceil(Math.max(fieldHeight(), textHeight(suffixPaint)));
        // New values are compared against this text until the next layout.
        laidOutText = shownText();
        sizeDirty = false;
        textDirty = false;
    }

    protected float fieldWidth(String text) {
        return timePaint.measureText(text);
    }

    protected float fieldHeight() {
        return textHeight(timePaint);
    }

    protected static float textHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    int getContentWidth() {
        return contentWidth;
    }

    int getContentHeight() {
        return contentHeight;
    }

    void onMeasured(CountdownView view, int width, int height, int contentWidth, int contentHeight) {
        // The content is centred in whatever room the view got.
        int innerWidth = width - view.getPaddingLeft() - view.getPaddingRight();
        int innerHeight = height - view.getPaddingTop() - view.getPaddingBottom();
        // Example: width 200, padding 10 on each side, content 100 gives originX 10 + 40 = 50;
        // content wider than the inner room starts at the padding and runs past the right edge.
        originX = view.getPaddingLeft() + Math.max(0, innerWidth - contentWidth) / 2f;
        originY = view.getPaddingTop() + Math.max(0, innerHeight - contentHeight) / 2f;
    }

    void draw(Canvas canvas) {
        // A transparent colour skips the rectangle even when showBg is on.
        if (showBg && bgColor != Color.TRANSPARENT) {
            canvas.drawRect(originX, originY, originX + contentWidth, originY + contentHeight, bgPaint);
        }
        String[] fields = fieldTexts();
        String[] suffixes = suffixTexts();
        float[][] suffixGaps = suffixGaps();
        float x = originX;
        // Fields and suffixes share one centre line so their text lines up vertically.
        float centerY = originY + contentHeight / 2f;
        for (int i = 0; i < fields.length; i++) {
            x = drawField(canvas, fields[i], x, centerY);
            if (suffixes[i].length() > 0) {
                x += suffixGaps[i][0];
                // x already includes the left gap; the right gap is added after the text.
                canvas.drawText(suffixes[i], x, baseline(suffixPaint, centerY), suffixPaint);
                x += suffixPaint.measureText(suffixes[i]) + suffixGaps[i][1];
            }
        }
    }

    /**
     * Draws one value with its left edge at x and returns the x after it.
     */
    protected float drawField(Canvas canvas, String text, float x, float centerY) {
        canvas.drawText(text, x, baseline(timePaint, centerY), timePaint);
        return x + timePaint.measureText(text);
    }

    protected static float baseline(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so e.g. ascent -20 and descent 5 give a baseline 7.5 px below
        // centreY, centring the text's height on it.
        return centerY - (metrics.ascent + metrics.descent) / 2;
    }

    // ---- settings from CountdownView.applyStyle ----

    void setWidth(Float width) {
        boxWidth = width;
        // Used by the box style as a minimum box width; the plain fieldWidth ignores it.
        sizeDirty = true;
    }

    void setHeight(Float height) {
        boxHeight = height;
        sizeDirty = true;
    }

    void setBgColor(Integer color) {
        bgColor = color;
        // Colour alone leaves the size unchanged, so no layout flag.
        bgPaint.setColor(color);
    }

    void setFgColor(Integer color) {
        fgColor = color;
        timePaint.setColor(color);
        suffixPaint.setColor(color);
    }

    void setShowBorder(Boolean show) {
        showBorder = show;
        sizeDirty = true;
    }

    void setShowBg(Boolean show) {
        showBg = show;
        sizeDirty = true;
    }

    void setSeparator(String separator) {
        this.separator = separator;
        sizeDirty = true;
    }

    /**
     * Null labels keep the current ones. Returns whether any label changed.
     */
    boolean setLabels(String day, String hour, String minute, String second, String millis) {
        boolean changed = false;
        // Null or unchanged labels are skipped; an empty label counts as a change and makes that
        // field fall back to the separator.
        if (day != null && !day.equals(labelDay)) {
            labelDay = day;
            changed = true;
        }
        if (hour != null && !hour.equals(labelHour)) {
            labelHour = hour;
            changed = true;
        }
        if (minute != null && !minute.equals(labelMinute)) {
            labelMinute = minute;
            changed = true;
        }
        if (second != null && !second.equals(labelSecond)) {
            labelSecond = second;
            changed = true;
        }
        if (millis != null && !millis.equals(labelMillis)) {
            labelMillis = millis;
            changed = true;
        }
        // OR keeps a dirty flag set earlier by another setter.
        sizeDirty |= changed;
        return changed;
    }

    void setTextSize(Float size) {
        textSize = size;
        timePaint.setTextSize(size);
        suffixPaint.setTextSize(size);
        sizeDirty = true;
    }

    /**
     * Null sizes keep the current gaps. Returns whether any was given.
     */
    boolean setSizes(Float dayLeftGap, Float dayRightGap, Float hourLeftGap, Float hourRightGap, Float minuteLeftGap, Float minuteRightGap, Float secondLeftGap, Float secondRightGap, Float millisLeftGap) {
        Float[] values = {dayLeftGap, dayRightGap, hourLeftGap, hourRightGap, minuteLeftGap, minuteRightGap, secondLeftGap, secondRightGap, millisLeftGap};
        boolean changed = false;
        for (int k = 0; k < values.length; k++) {
            if (values[k] != null) {
                gaps[k] = values[k];
                changed = true;
            }
        }
        sizeDirty |= changed;
        return changed;
    }

    void setCornerRadius(Integer radius) {
        // Only affects drawing, so the layout is not flagged.
        cornerRadius = radius;
    }

    /**
     * Returns whether the millis field was switched, since that changes how often the countdown
     * has to tick.
     */
    boolean setFlags(boolean day, boolean hour, boolean minute, boolean second, boolean millis) {
        // Compared before millisVisible is overwritten below.
        boolean millisChanged = millisVisible != millis;
        dayVisible = day;
        // dayOverride is untouched, so with day true the day field still shows only while days
        // remain unless showDay was given in the attributes.
        dayHidden = !day;
        hourVisible = hour;
        minuteVisible = minute;
        secondVisible = second;
        millisVisible = millis;
        sizeDirty = true;
        return millisChanged;
    }

    /**
     * A stopped countdown shows zeros. Returns whether the state changed.
     */
    boolean setRunning(Boolean running) {
        // Only the flag changes; the stored values become zeros at the next setTimeValues.
        if (this.running == running) {
            return false;
        }
        this.running = running;
        return true;
    }
}
