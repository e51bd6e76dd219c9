/*
 * Bottom-style popup that lists express carriers in a RecyclerView and passes the chosen one to a
 * SimpleCallback. setData() builds a fresh adapter and fills it each time it is called. The submit
 * button reads the adapter's selected bean, so setData() has to run before submit is pressed.
 * Tapping the outer area or submit dismisses the popup.
 */
package com.melvira.dealer.view.popup.aftersale;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.aftersale.ExpressSelectAdapter;
import com.melvira.dealer.bean.aftersale.LogisticsExpressBean;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.view.popup.BasePopupWindow;

import java.util.List;

public class LogisticsExpressPopup extends BasePopupWindow implements View.OnClickListener {

    public View outView;
    public RecyclerView recyclerView;
    public TextView submitTv;
    private TextView titleTv;

    private SimpleCallback callback;

    private ExpressSelectAdapter adapter;
    public LogisticsExpressPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_express_pop_layout;
    }

    @Override
    protected void initViews(View view) {
        outView = view.findViewById(R.id.out_view);
        outView.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.rv);
        submitTv = view.findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);
        titleTv = view.findViewById(R.id.title);
        // The enter and exit animation is set together with the views, before the popup is shown.
        setAnimationStyle(R.style.popwin_anim_style);
    }

    public void setTitle(String title){
        titleTv.setText(title);
    }
    /**
     * Dims the background first, then shows the popup at the window origin without gravity,
     * letting the layout itself place the sheet.
     */
    public void show(View view) {
        dimBackground();
        if (popupWindow != null) {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_tv:
                // With no break here, submit falls through to the dismiss below, so it reports the
                // selection and closes in one tap.
                if(callback!=null) callback.onResult(adapter.getSelectedBean());
            case R.id.out_view:
                dismiss();
                break;
        }
    }

    public void setData(List<LogisticsExpressBean.LogiExprBean> datas){
        // Each call replaces the layout manager and adapter, so an earlier selection is lost.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter=new ExpressSelectAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setItems(datas);
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }
}
