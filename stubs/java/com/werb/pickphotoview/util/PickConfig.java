// Stand-in for PickPhotoView (com.werb.pickphotoview.util.PickConfig): the Intent extra keys of the picker.
package com.werb.pickphotoview.util;

public class PickConfig {
    /** Extra holding the {@link com.werb.pickphotoview.model.PickData} given to PickPhotoActivity. */
    public static final String INTENT_PICK_DATA = "intent_pick_Data";
    /** Result extra: the picked file paths, an ArrayList of String. */
    public static final String INTENT_IMG_LIST_SELECT = "intent_img_list_select";
}
