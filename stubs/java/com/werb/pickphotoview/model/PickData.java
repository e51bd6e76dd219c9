// Stand-in for PickPhotoView (com.werb.pickphotoview.model.PickData): the picker's settings, passed to PickPhotoActivity in its Intent (the camera tile is not offered).
package com.werb.pickphotoview.model;

import java.io.Serializable;

public class PickData implements Serializable {
    private int pickPhotoSize = 1;
    private boolean showCamera;
    private int spanCount = 4;
    private boolean lightStatusBar;
    private String statusBarColor = "#ffffff";
    private String toolbarColor = "#ffffff";
    private String toolbarIconColor = "#000000";
    private boolean clickSelectable;

    public int getPickPhotoSize() {
        return pickPhotoSize;
    }

    public void setPickPhotoSize(int pickPhotoSize) {
        this.pickPhotoSize = pickPhotoSize;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    public void setLightStatusBar(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public String getToolbarColor() {
        return toolbarColor;
    }

    public void setToolbarColor(String toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    public String getToolbarIconColor() {
        return toolbarIconColor;
    }

    public void setToolbarIconColor(String toolbarIconColor) {
        this.toolbarIconColor = toolbarIconColor;
    }

    public boolean isClickSelectable() {
        return clickSelectable;
    }

    public void setClickSelectable(boolean clickSelectable) {
        this.clickSelectable = clickSelectable;
    }
}
