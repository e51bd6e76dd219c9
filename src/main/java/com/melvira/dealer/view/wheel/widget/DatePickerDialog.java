/*
 * Builds its whole layout in code: a button bar over a year wheel and a month wheel, full screen
 * width and pinned to the bottom. The month to show lives in the selected Calendar, so setDate may
 * run before or after the dialog is created: showSelected writes to the wheels only once onCreate
 * has built them, and onCreate calls it last. Either button dismisses the dialog, and only 确定
 * reads the wheels and reports.
 */
package com.melvira.dealer.view.wheel.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Month picker shown at the bottom of the screen: a year wheel and a month wheel with 取消 and 确定.
 * 确定 hands the chosen year and two-digit month to the listener.
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {
    /**
     * In year Y the wheel runs from Y - 10 to Y, eleven values; showSelected widens that span when
     * a preset year lies outside it.
     */
    private static final int YEARS_BACK = 10;

    private DateSelectListener dateSelectListener;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private TextView cancelTv;
    private TextView confirmTv;
    /**
     * Starts at the moment the dialog object is made and is replaced only by setDate; onClick
     * reads the wheels, not this field.
     */
    private final Calendar selected = Calendar.getInstance();

    public interface DateSelectListener {
        void onDateSet(String year, String month);
    }

    public DatePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = dp(15);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        cancelTv = buttonText("取消", padding);
        confirmTv = buttonText("确定", padding);
        View space = new View(context);
        buttonBar.addView(cancelTv);
        // Zero width with weight 1 makes the spacer take all leftover width, so 取消 sits at the
        // left edge and 确定 at the right.
        buttonBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        buttonBar.addView(confirmTv);
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(thisYear - YEARS_BACK);
        yearPicker.setMaxValue(thisYear);
        // Scrolling past the newest year stops there instead of looping back to the oldest.
        yearPicker.setWrapSelectorWheel(false);
        // Keeps the picker's inner text field from taking focus, so values are chosen by scrolling
        // rather than typing.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        showSelected();
    }

    private TextView buttonText(String text, int padding) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(this);
        return textView;
    }

    private int dp(float value) {
        // The float result is truncated: 15 dp at density 2.75 is 41.25 and becomes 41 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private void showSelected() {
        if (yearPicker == null) {
            return;
        }
        int year = selected.get(Calendar.YEAR);
        // setValue keeps a value inside the wheel's range, so the range is first widened to hold
        // the year; a year twenty back from now becomes the new minimum.
        yearPicker.setMaxValue(Math.max(yearPicker.getMaxValue(), year));
        yearPicker.setMinValue(Math.min(yearPicker.getMinValue(), year));
        yearPicker.setValue(year);
        // Calendar months count from 0, the wheel from 1.
        monthPicker.setValue(selected.get(Calendar.MONTH) + 1);
    }

    /**
     * The month to start on, as a unix time in seconds (or milliseconds) within that month. Text
     * that is not a number leaves the current month.
     */
    public void setDate(String date) {
        try {
            long time = Long.parseLong(date.trim());
            // Ten digits or fewer are seconds.
            if (time < 100000000000L) {
                time *= 1000;
            }
            selected.setTimeInMillis(time);
        } catch (NumberFormatException | NullPointerException e) {
            selected.setTimeInMillis(System.currentTimeMillis());
        }
        showSelected();
    }

    public void setDateSelectListener(DateSelectListener listener) {
        // With no listener set, 确定 only dismisses.
        this.dateSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmTv && dateSelectListener != null) {
            int month = monthPicker.getValue();
            // Months below 10 get a leading zero: 3 becomes "03", while 11 stays "11".
            dateSelectListener.onDateSet(String.valueOf(yearPicker.getValue()), month < 10 ? "0" + month : String.valueOf(month));
        }
        dismiss();
    }
}
