/*
 * Dialog offering camera and gallery choices; a tap on the camera or gallery item is routed to an
 * OnChooseListener, and a tap on any of its three items closes it.
 */
package com.melvira.dealer.activity.scene;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;

public class SceneChooserDialog extends Dialog implements View.OnClickListener {

    /**
     * These views exist only after onCreate runs, which happens when the dialog is first shown.
     */
    public TextView openCameraTv, openPhotoTv, saveTv;

    public OnChooseListener listener;

    public SceneChooserDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_scene_dialog_layout);
        getWindow().setWindowAnimations(R.style.popwin_anim_style);
        initViews();
    }

    private void initViews() {
        openCameraTv = (TextView) findViewById(R.id.open_camera_tv);
        openCameraTv.setOnClickListener(this);
        openPhotoTv = (TextView) findViewById(R.id.open_photo_tv);
        openPhotoTv.setOnClickListener(this);
        // The save item has a click handler but no case in onClick, so tapping it only dismisses
        // the dialog.
        saveTv = (TextView) findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The camera item maps to openCamera and the gallery item to openGallery. With no listener
        // set, taps only close the dialog.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.open_camera_tv:
                    listener.openCamera();
                    break;
                case R.id.open_photo_tv:
                    listener.openGallery();
                    break;
            }
        }
        dismiss();
    }

    public interface OnChooseListener {
        void openCamera();

        void openGallery();
    }

    /**
     * Must be set before the dialog is shown; MineSceneActivity passes itself.
     */
    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }
}
