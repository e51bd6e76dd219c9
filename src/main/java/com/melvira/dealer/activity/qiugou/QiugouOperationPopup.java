/*
 * A small popup with a single cancel entry, half the screen wide and as tall as its content, shown
 * above an anchor view. A tap on the entry is passed to the inherited listener's onResult together
 * with the tapped view, so the caller decides what happens next.
 */
package com.melvira.dealer.activity.qiugou;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.popup.BasePopupWindow;

public class QiugouOperationPopup extends BasePopupWindow implements View.OnClickListener {
    private TextView cancelTv;

    public QiugouOperationPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_qiugou_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        cancelTv = contentView.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        // Gives the text the same half-screen width that getWidth gives the popup, so the entry
        // fills the whole row.
        cancelTv.setWidth(ScreenUtils.getScreenWidth(context) / 2);
    }

    @Override
    protected int getWidth() {
        return ScreenUtils.getScreenWidth(context) / 2;
    }

    @Override
    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * A y offset of minus twice the anchor's height lifts the popup. For a 40px anchor it sits
     * 80px above the anchor's bottom edge, one anchor height above its top. Nothing shows if the
     * base class never created popupWindow.
     */
    public void show(View view){
        if (popupWindow !=null)
            popupWindow.showAsDropDown(view,0,-view.getHeight()*2, Gravity.TOP);
    }

    @Override
    public void onClick(View v) {
        if (listener !=null)
            listener.onResult(v);
    }
}
