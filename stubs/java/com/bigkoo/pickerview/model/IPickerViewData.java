// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.model.IPickerViewData): an option item that supplies its own wheel text.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
