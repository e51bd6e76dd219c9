/*
 * Custom view that counts down a remaining time and draws it through a style object: plain by
 * default, or boxed when the first styled attribute is false. start() drives a CountdownTicker,
 * and each tick goes to updateRemainTime(), which splits the milliseconds into
 * day/hour/minute/second/millis fields. Those fields are stored in the style, which then either
 * just redraws or asks for a new layout when its size or text is dirty. applyStyle() merges a
 * partial CountdownStyle into the live style and picks a full re-layout or a redraw. When the
 * ticker finishes, the fields are zeroed before the end listener is called.
 */
package com.melvira.dealer.view.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.melvira.dealer.R;

/**
 * 倒计时控件
 * {@link #start(long)}
 * {@link #stop()} 会立即停止倒计时并且<b>不会响应所有的事件，包括<b/> {@link CountdownEndListener}...
 * {@link #reset()}
 * <p>
 * 响应倒计时结束监听在{@link #stop()} 方法后，将不再响应
 * <p>
 * 默认自动检测绘制内容变化，更新Layout
 */
public class CountdownView extends View {

    /**
     * Holds the displayed time fields, visibility flags and drawing setup; a BoxCountdownStyle
     * when isPlainStyle is false.
     */
    private PlainCountdownStyle style;
    private boolean isPlainStyle;
    private long remainTime;
    /**
     * Remaining time at which the tick listener last fired; 0 means no baseline yet, so the next
     * update only records one.
     */
    private long lastTick;
    /**
     * Only when true does detaching from the window cancel the ticker.
     */
    private boolean canStop = false;
    private CountdownTicker ticker;
    private CountdownEndListener endListener;
    private TickListener tickListener;
    /**
     * Minimum drop in remaining time, in ms, between two tickListener calls; 0 or less turns the
     * throttle and the listener off.
     */
    private long tickInterval;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute index 0 selects the style (default true gives the plain style); init() reads
        // the rest of the array before recycle() releases it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
        isPlainStyle = ta.getBoolean(0, true);
        style = isPlainStyle ? new PlainCountdownStyle() : new BoxCountdownStyle();
        style.init(context, ta);
        ta.recycle();
        // Lets the style compute its metrics once before the first measure.
        style.update();
    }

    /**
     * Only the boxed style has a time background; the plain style ignores the color but still runs
     * update().
     */
    public void setTimeBgColor(String bgColor) {
        if (!isPlainStyle) {
            ((BoxCountdownStyle) style).setTimeBgColor(bgColor);
        }
        style.update();
    }

    public void setTimeTextColor(String textColor) {
        if (!isPlainStyle) {
            ((BoxCountdownStyle) style).setTimeTextColor(textColor);
        }
        style.update();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content size comes from the style's current text and layout; onMeasured() then gets
        // both the final and the content size so it can place content inside a larger box.
        int sw = style.getContentWidth();
        int sh = style.getContentHeight();
        int w = measureSize(1, sw, widthMeasureSpec);
        int h = measureSize(2, sh, heightMeasureSpec);
        setMeasuredDimension(w, h);
        style.onMeasured(this, w, h, sw, sh);
    }

    @SuppressWarnings("ResourceType")
    private int measureSize(int type, int defContentSize, int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {//精确值模式
            result = Math.max(defContentSize, specSize);
        } else {
            if (type == 1) {//宽度
                result = getPaddingLeft() + getPaddingRight() + defContentSize;
            } else {//高度
                result = getPaddingBottom() + getPaddingTop() + defContentSize;
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        style.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (canStop)//销毁时停止倒计时
            stop();
    }

    public void setCanStop(boolean canStop) {
        this.canStop = canStop;
    }

    /**
     * resetLayout() drops the style's cached positions so the next measure and layout are computed
     * from the new values.
     */
    private void refreshLayout() {
        style.resetLayout();
        requestLayout();
    }

    public void start(long millisInFuture) {
        // Zero or negative durations are ignored and leave any running ticker untouched.
        if (millisInFuture <= 0) {
            return;
        }
        // Clears the tick-listener baseline so throttling restarts from the first tick of this
        // run.
        lastTick = 0;
        // Only one ticker runs at a time; a restart cancels the previous one.
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
        long interval = 1000;
        // With milliseconds shown, ticks come every 10 ms instead of every second, and the
        // starting value is pushed at once so the display does not lag until the first tick.
        if (style.millisVisible) {//显示毫秒
            interval = 10;
            //刷新剩余时间
            updateRemainTime(millisInFuture);
        }
        ticker = new CountdownTicker(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateRemainTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Zeros the display before the listener runs, so the listener sees 0 in the
                // getters.
                CountdownView.this.reset();
                if (endListener != null) {
                    endListener.onEnd(CountdownView.this);
                }
            }
        };
        ticker.start();
    }

    public void stop() {
        // The ticker reference is kept; a later start() cancels it again before replacing it.
        if (ticker != null) {
            ticker.cancel();
        }
    }

    public void reset() {
        // Clears only the displayed fields; remainTime keeps its last value.
        style.setTimeValues(0, 0, 0, 0, 0);
        invalidate();
    }

    public void setOnCountdownEndListener(CountdownEndListener listener) {
        this.endListener = listener;
    }

    public int getDay() {
        return style.day;
    }

    public int getHour() {
        return style.hour;
    }

    public int getMinute() {
        return style.minute;
    }

    public int getSecond() {
        return style.second;
    }

    public long getRemainTime() {
        return remainTime;
    }

    /**
     * Each tick comes through here. After storing the value, it applies the tick-listener throttle
     * and then redraws or re-lays out.
     */
    public void updateRemainTime(long remainTime) {
        this.remainTime = remainTime;
        updateTimeFields(remainTime);
        if (tickInterval > 0 && tickListener != null) {
            if (lastTick == 0) {
                lastTick = remainTime;
            } else {
                // Fires once the time has fallen by at least tickInterval since the last report.
                // Example: interval 5000, lastTick 60000 gives no call at 56000 and a call at
                // 55000, which becomes the new baseline.
                if (remainTime + tickInterval <= lastTick) {//满足间隔时长
                    lastTick = remainTime;
                    tickListener.onTick(this, this.remainTime);
                }
            }
        }
        // A plain invalidate is enough while digit widths and labels keep their size; otherwise
        // the measured size may change.
        if (!style.isSizeDirty() && !style.isTextDirty()) {//布局参数不发生变化，都不需要重新layout
            invalidate();
        } else {
            /*
            刷新layout
             */
            refreshLayout();
        }
    }

    /**
     * With days shown, hours wrap within a day; with days hidden, all hours are added up. Example:
     * 90061001 ms gives 1 day 1 h 1 min 1 s 1 ms, or 25 h 1 min 1 s 1 ms when days are hidden.
     */
    private void updateTimeFields(long remainTime) {
        int day, hour;
        if (!style.dayHidden) {
            // The long literal keeps the product and the division in long arithmetic.
            day = (int) (remainTime / (24 * 60 * 60 * 1000L));
            hour = (int) ((remainTime % (24 * 60 * 60 * 1000L)) / (60 * 60 * 1000L));
        } else {
            day = 0;
            hour = (int) (remainTime / (60 * 60 * 1000L));
        }
        int minute = (int) ((remainTime % (60 * 60 * 1000L)) / (60 * 1000L));
        int second = (int) ((remainTime % (60 * 1000L)) / 1000L);
        int millis = (int) (remainTime % 1000L);
        style.setTimeValues(day, hour, minute, second, millis);
    }

    /**
     * A null field in cst leaves that property as it is. Size-affecting changes set layoutChange
     * and color-only changes set drawChange, and one refresh runs at the end.
     */
    public void applyStyle(CountdownStyle cst) {
        if (cst == null) {
            return;
        }
        boolean layoutChange = false;
        boolean drawChange = false;
        /*
        背景
         */
        {
            Float size = cst.getWidth();
            if (size != null) {
                layoutChange = true;
                style.setWidth(size);
            }
            size = cst.getHeight();
            if (size != null) {
                layoutChange = true;
                style.setHeight(size);
            }
            Integer color = cst.getBgColor();
            if (color != null) {
                drawChange = true;
                style.setBgColor(color);
            }
            color = cst.getFgColor();
            if (color != null) {
                drawChange = true;
                style.setFgColor(color);
            }
            Boolean show = cst.getShowBorder();
            if (show != null) {
                layoutChange = true;
                style.setShowBorder(show);
            }
            show = cst.getShowBg();
            if (show != null) {
                layoutChange = true;
                style.setShowBg(show);
            }
            String separator = cst.getSeparator();
            // An empty or null separator is not applied, so the separator cannot be cleared this
            // way.
            if (!TextUtils.isEmpty(separator)) {
                layoutChange = true;
                style.setSeparator(separator);
            }
            String labelDay = cst.getLabelDay();
            String labelHour = cst.getLabelHour();
            String labelMinute = cst.getLabelMinute();
            String labelSecond = cst.getLabelSecond();
            String labelMillis = cst.getLabelMillis();
            // setLabels() and setSizes() accept the label and gap values, nulls included, and
            // report whether the layout changed.
            if (style.setLabels(labelDay, labelHour, labelMinute, labelSecond, labelMillis)) {
                layoutChange = true;
            }
            Float textSize = cst.getTextSize();
            if (textSize != null) {
                layoutChange = true;
                style.setTextSize(textSize);
            }
            Float dayLeftGap = cst.getDayLeftGap();
            Float dayRightGap = cst.getDayRightGap();
            Float hourLeftGap = cst.getHourLeftGap();
            Float hourRightGap = cst.getHourRightGap();
            Float minuteLeftGap = cst.getMinuteLeftGap();
            Float minuteRightGap = cst.getMinuteRightGap();
            Float secondLeftGap = cst.getSecondLeftGap();
            Float secondRightGap = cst.getSecondRightGap();
            Float millisLeftGap = cst.getMillisLeftGap();
            if (style.setSizes(dayLeftGap, dayRightGap, hourLeftGap, hourRightGap, minuteLeftGap, minuteRightGap, secondLeftGap, secondRightGap, millisLeftGap)) {
                layoutChange = true;
            }
            Integer cornor = cst.getCornerRadius();
            if (cornor != null) {
                layoutChange = true;
                style.setCornerRadius(cornor);
            }
            Boolean visibleDay = cst.getDayVisible();
            Boolean visibleHour = cst.getHourVisible();
            Boolean visibleMinute = cst.getMinuteVisible();
            Boolean visibleSecond = cst.getSecondVisible();
            Boolean visibleMillis = cst.getMillisVisible();
            // Visibility is applied only when at least one flag is given; each unspecified flag
            // keeps the style's current value.
            if (visibleDay != null || visibleHour != null || visibleMinute != null || visibleSecond != null || visibleMillis != null) {
                boolean alterDay = style.dayVisible;
                if (visibleDay != null) {
                    alterDay = visibleDay;
                    // The override flags record whether day and hour visibility were set
                    // explicitly or left to the style.
                    style.dayOverride = true;
                } else {
                    style.dayOverride = false;
                }
                boolean alterHour = style.hourVisible;
                if (visibleHour != null) {
                    alterHour = visibleHour;
                    style.hourOverride = true;
                } else {
                    style.hourOverride = false;
                }
                boolean alterMinute = visibleMinute != null ? visibleMinute : style.minuteVisible;
                boolean alterSecond = visibleSecond != null ? visibleSecond : style.secondVisible;
                boolean alterMillis = visibleMillis != null ? visibleMillis : style.millisVisible;
                // When setFlags() reports a change, the countdown restarts from the stored
                // remaining time so the tick interval follows millis visibility. If remainTime is
                // 0 or less, start() does nothing.
                if (style.setFlags(alterDay, alterHour, alterMinute, alterSecond, alterMillis)) {
                    start(remainTime);
                }
                layoutChange = true;
            }
        }
        /*
        文字
         */
        {
            CountdownStyle.TextStyle ts = cst.getTextStyle();
            // Text styling applies only to the boxed style; the plain style ignores
            // getTextStyle().
            if (!isPlainStyle && ts != null) {
                BoxCountdownStyle bcs = (BoxCountdownStyle) style;
                Float textSize = ts.getTextSize();
                if (textSize != null) {
                    layoutChange = true;
                    bcs.setTimeTextSize(textSize);
                }
                Integer textColor = ts.getTextColor();
                if (textColor != null) {
                    drawChange = true;
                    bcs.setTextColor(textColor);
                }
                Float textPadding = ts.getPadding();
                if (textPadding != null) {
                    drawChange = true;
                    bcs.setPadding(textPadding);
                }
                Boolean textShadow = ts.getShadowEnabled();
                if (textShadow != null) {
                    drawChange = true;
                    bcs.setShadowEnabled(textShadow);
                    // Shadow color and radius are read only when the shadow is switched on, so a
                    // disabling call keeps the earlier values.
                    if (textShadow) {
                        Integer sc = ts.getShadowColor();
                        if (sc != null) {
                            bcs.setShadowColor(sc);
                        }
                        Float sr = ts.getShadowRadius();
                        if (sr != null) {
                            bcs.setShadowRadius(sr);
                        }
                    }
                }
                Boolean stroke = ts.getStrokeEnabled();
                if (stroke != null) {
                    layoutChange = true;
                    bcs.setStrokeEnabled(stroke);
                    // Stroke color, width and offset are likewise read only when the stroke is
                    // enabled.
                    if (stroke) {
                        Integer sc = ts.getStrokeColor();
                        if (sc != null) {
                            bcs.setStrokeColor(sc);
                        }
                        Float sw = ts.getStrokeWidth();
                        if (sw != null) {
                            bcs.setStrokeWidth(sw);
                        }
                        Float so = ts.getStrokeOffset();
                        if (so != null) {
                            bcs.setStrokeOffset(so);
                        }
                    }
                }
            }
        }
        /*
        倒计时
         */
        {
            Boolean running = cst.getRunning();
            if (running != null) {
                // When setRunning() reports a change, the fields are recomputed from the stored
                // remaining time, because what is shown may depend on the running state.
                if (style.setRunning(running)) {
                    updateTimeFields(getRemainTime());
                    layoutChange = true;
                }
            }
        }
        /*
        刷新layolt
         */
        if (layoutChange) {
            refreshLayout();
        } else {
            if (drawChange) {
                invalidate();
            }
        }
    }

    /**
     * Called after the ticker finishes and the display has been reset to zero.
     */
    public static interface CountdownEndListener {
        void onEnd(CountdownView cv);
    }

    /**
     * Receives the remaining time each time the interval throttle in updateRemainTime() lets a
     * tick through.
     */
    public static interface TickListener {
        void onTick(CountdownView cv, long remainTime);
    }
}
