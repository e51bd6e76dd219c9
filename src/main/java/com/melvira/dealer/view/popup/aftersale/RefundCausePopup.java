/*
 * Popup that lists refund causes and reports the selected one to a SimpleCallback. Unlike the
 * carrier popup, the adapter is created once in initViews(), so setData() only swaps its items.
 * The submit button falls through to the dismiss of the outer-area case. The title and list are
 * filled through setTitle() and setData() once the views exist.
 */
package com.melvira.dealer.view.popup.aftersale;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.aftersale.RefundCauseAdapter;
import com.melvira.dealer.bean.aftersale.RefundBean;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.view.popup.BasePopupWindow;

import java.util.List;

public class RefundCausePopup extends BasePopupWindow implements View.OnClickListener {
    private TextView titleTv;
    private RecyclerView causeRv;
    private TextView submitTv;
    private RefundCauseAdapter adapter;
    private SimpleCallback callback;

    public RefundCausePopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refund_cause_pop_layout;
    }

    @Override
    protected void initViews(View view) {
        titleTv = view.findViewById(R.id.title_tv);
        causeRv = view.findViewById(R.id.cause_rv);
        // The adapter is created here, so setData() can be called any number of times without
        // rebuilding the list.
        causeRv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RefundCauseAdapter(context);
        causeRv.setAdapter(adapter);
        submitTv = view.findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);
        view.findViewById(R.id.out_view).setOnClickListener(this);
        setAnimationStyle(R.style.popwin_anim_style);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Dims the background first, then shows the popup at the origin of the given view's window.
     */
    public void show(View view) {
        dimBackground();
        if (popupWindow != null) {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void setData(List<RefundBean.CauseBean> datas) {
        // Replaces the whole list; the adapter manages its own selection.
        adapter.setItems(datas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                // With no break here, a submit reports the selected cause and then falls into the
                // dismiss case.
                if (callback != null) callback.onResult(adapter.getSelectedCause());
            case R.id.out_view:
                dismiss();
                break;
        }
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }
}
