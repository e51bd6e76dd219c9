// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.OptionsPickerView): up to three linked option wheels in a bottom dialog.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private List<T> options1Items;
    private List<? extends List<?>> options2Items;
    private List<? extends List<? extends List<?>>> options3Items;
    private int option1;
    private int option2;
    private int option3;

    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;
        titleText = builder.titleText;
        submitColor = builder.submitColor;
        cancelColor = builder.cancelColor;
        dividerColor = builder.dividerColor;
        textColorCenter = builder.textColorCenter;
        contentTextSize = builder.contentTextSize;
        lineSpacingMultiplier = builder.lineSpacingMultiplier;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<?>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        option1 = 0;
        option2 = 0;
        option3 = 0;
    }

    public void setSelectOptions(int option1) {
        this.option1 = Math.max(0, option1);
        option2 = 0;
        option3 = 0;
    }

    @Override
    protected void addWheels(LinearLayout wheels) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        wheel1 = newWheel(texts(options1Items), option1, false);
        wheels.addView(wheel1, lp);
        if (options2Items != null) {
            wheel2 = newWheel(texts(child(options2Items, option1)), option2, false);
            wheels.addView(wheel2, new LinearLayout.LayoutParams(lp));
        } else {
            wheel2 = null;
        }
        if (options3Items != null) {
            wheel3 = newWheel(texts(child(child(options3Items, option1), option2)), option3, false);
            wheels.addView(wheel3, new LinearLayout.LayoutParams(lp));
        } else {
            wheel3 = null;
        }
        option1 = wheel1.getValue();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                option1 = newVal;
                option2 = 0;
                option3 = 0;
                if (wheel2 != null) {
                    setWheelTexts(wheel2, texts(child(options2Items, option1)), 0);
                }
                if (wheel3 != null) {
                    setWheelTexts(wheel3, texts(child(child(options3Items, option1), 0)), 0);
                }
            }
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    option2 = newVal;
                    option3 = 0;
                    if (wheel3 != null) {
                        setWheelTexts(wheel3, texts(child(child(options3Items, option1), option2)), 0);
                    }
                }
            });
        }
        if (wheel3 != null) {
            wheel3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    option3 = newVal;
                }
            });
        }
    }

    @Override
    protected void onSubmit(View submitView) {
        if (listener == null || options1Items == null || options1Items.isEmpty()) {
            return;
        }
        listener.onOptionsSelect(wheel1.getValue(),
                wheel2 != null ? wheel2.getValue() : 0,
                wheel3 != null ? wheel3.getValue() : 0, submitView);
    }

    private static List<?> child(List<?> lists, int index) {
        if (lists == null || index < 0 || index >= lists.size() || !(lists.get(index) instanceof List)) {
            return null;
        }
        return (List<?>) lists.get(index);
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int dividerColor = 0xFFD5D5D5;
        private int textColorCenter = 0xFF2A2A2A;
        private int contentTextSize = 18;
        private float lineSpacingMultiplier = 1.6f;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
