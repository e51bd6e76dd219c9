// Stand-in for PickPhotoView (com.werb.pickphotoview.PickPhotoView): the builder that opens the picture picker.
package com.werb.pickphotoview;

import android.app.Activity;
import android.content.Intent;

import com.werb.pickphotoview.model.PickData;
import com.werb.pickphotoview.util.PickConfig;

public class PickPhotoView {

    public static class Builder {
        private final Activity activity;
        private final PickData pickData = new PickData();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPickPhotoSize(int size) {
            pickData.setPickPhotoSize(size);
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            pickData.setShowCamera(showCamera);
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            pickData.setSpanCount(spanCount);
            return this;
        }

        public Builder setLightStatusBar(boolean lightStatusBar) {
            pickData.setLightStatusBar(lightStatusBar);
            return this;
        }

        public Builder setStatusBarColor(String color) {
            pickData.setStatusBarColor(color);
            return this;
        }

        public Builder setToolbarColor(String color) {
            pickData.setToolbarColor(color);
            return this;
        }

        public Builder setToolbarIconColor(String color) {
            pickData.setToolbarIconColor(color);
            return this;
        }

        public Builder setClickSelectable(boolean clickSelectable) {
            pickData.setClickSelectable(clickSelectable);
            return this;
        }

        /** Opens PickPhotoActivity; the picked paths come back to onActivityResult under {@code requestCode}. */
        public void start(int requestCode) {
            Intent intent = new Intent(activity, PickPhotoActivity.class);
            intent.putExtra(PickConfig.INTENT_PICK_DATA, pickData);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
