/*
 * Shows a full-width bottom sheet with moments, chat, save and confirm entries. Each tap goes to
 * ShareActionListener when one is set, and then the popup is dismissed. The confirm entry only
 * dismisses.
 */
package com.melvira.dealer.view.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;

public class SaveSharePopup extends BasePopupWindow implements View.OnClickListener {
    public ShareActionListener shareActionListener;
    private TextView momentsView;
    private TextView wechatView;
    private TextView confirmView;
    private TextView saveView;

    public SaveSharePopup(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_popup;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initViews(View popupView) {
        momentsView = (TextView) popupView.findViewById(R.id.tv_wechat_momnet);
        wechatView = (TextView) popupView.findViewById(R.id.tv_wechat);
        saveView = (TextView) popupView.findViewById(R.id.tv_save);
        confirmView = (TextView) popupView.findViewById(R.id.tv_confirm);
        momentsView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Sets the enter and exit animation used when the popup shows and hides.
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    public void showAtBottom(View anchor) {
        // The background is dimmed first, then the popup is placed at the bottom of the anchor's
        // window.
        dimBackground();
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_wechat_momnet) {
            if (shareActionListener != null) {
                // The flag is false for moments and true for chat; this is the boolean
                // onShareChannel receives.
                shareActionListener.onShareChannel(false);
            }
        } else if (id == R.id.tv_wechat) {
            if (shareActionListener != null) {
                shareActionListener.onShareChannel(true);
            }
        } else if (id == R.id.tv_save) {
            if (shareActionListener != null) {
                shareActionListener.onSave();
            }
        }
        // Any tap, confirm included, closes the popup.
        dismiss();
    }

    public interface ShareActionListener {
        void onShareChannel(boolean sharefirend);

        void onSave();
    }

    public void setShareActionListener(ShareActionListener listener) {
        this.shareActionListener = listener;
    }
}
