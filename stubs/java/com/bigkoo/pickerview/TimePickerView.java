// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.TimePickerView): year/month/day/hour/minute/second wheels in a bottom dialog.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String[] labels;
    private Calendar date = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;
        type = builder.type;
        labels = builder.labels;
        dialogStyle = builder.dialogStyle;
        gravity = builder.gravity;
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
    }

    @Override
    protected void addWheels(LinearLayout row) {
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i] = null;
            if (!type[i]) {
                continue;
            }
            NumberPicker wheel = newWheel(values(i), valueIndex(i), i != 0);
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            String label = labels != null && labels[i] != null ? labels[i] : "";
            if (label.length() > 0) {
                TextView labelView = barText(label, textColorCenter);
                labelView.setGravity(Gravity.CENTER_VERTICAL);
                labelView.setPadding(dp(4), 0, dp(8), 0);
                row.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final int index = i;
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setField(index, newVal);
                    // the day wheel follows the length of the chosen month
                    if ((index == 0 || index == 1) && wheels[2] != null) {
                        setWheelTexts(wheels[2], values(2), valueIndex(2));
                    }
                }
            });
        }
    }

    @Override
    protected void onSubmit(View submitView) {
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                setField(i, wheels[i].getValue());
            }
        }
        if (listener != null) {
            listener.onTimeSelect(date.getTime(), submitView);
        }
    }

    /** Texts of the wheel for field {@code i}; wheel position p stands for value min(i) + p. */
    private String[] values(int i) {
        int min = min(i);
        int max = i == 0 ? END_YEAR : i == 1 ? 12 : i == 2 ? date.getActualMaximum(Calendar.DAY_OF_MONTH)
                : i == 3 ? 23 : 59;
        String[] texts = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
            texts[v - min] = i == 0 ? String.valueOf(v) : (v < 10 ? "0" + v : String.valueOf(v));
        }
        return texts;
    }

    private static int min(int i) {
        return i == 0 ? START_YEAR : (i == 1 || i == 2) ? 1 : 0;
    }

    private int valueIndex(int i) {
        int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        return value - min(i);
    }

    private void setField(int i, int position) {
        int value = position + min(i) - (i == 1 ? 1 : 0);
        if (i == 0 || i == 1) {
            // keep the day inside the new month
            int day = date.get(Calendar.DAY_OF_MONTH);
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(FIELDS[i], value);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            date.set(FIELDS[i], value);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean dialogStyle;
        private int gravity = Gravity.CENTER;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hours, minutes, seconds get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** true: a centred dialog; false: a panel at the bottom of the screen */
        public Builder isDialog(boolean isDialog) {
            this.dialogStyle = isDialog;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
