/*
 * Shows a full-screen popup that lists AgainBuyBean.InvalidBean items in a RecyclerView and has
 * cancel and confirm buttons. The BasePopupWindow constructor inflates the layout and calls
 * initViews, which binds the views and routes both button clicks here. Callers then pass the items
 * with setInvalidBeans, set a SimpleCallback with setListener, and call showAt. Either button
 * closes the popup, and confirm first reaches the callback.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.order.AgainBuyAdapter;
import com.melvira.dealer.bean.order.AgainBuyBean;
import com.melvira.dealer.listener.SimpleCallback;

import java.util.List;

public class AgainBuyPopup extends BasePopupWindow implements View.OnClickListener {

    private TextView titleTv;
    private RecyclerView recyclerView;
    private TextView cancelTv;
    private TextView confirmTv;
    private AgainBuyAdapter adapter;
    private SimpleCallback confirmListener;

    public AgainBuyPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.again_buy_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        titleTv = (TextView) contentView.findViewById(R.id.title);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        cancelTv = (TextView) contentView.findViewById(R.id.cancel);
        confirmTv = (TextView) contentView.findViewById(R.id.confirm);

        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    /**
     * Dims the host window to 0.4 alpha, then shows the popup at the anchor window's origin with
     * no gravity. The base class sizes it MATCH_PARENT, so it covers the screen.
     */
    public void showAt(View view){
        dimBackground();
        if (null != popupWindow) {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Each call builds a new adapter, so earlier items are dropped. More than one item gives a
     * horizontal row. Zero items, one item or a null list falls back to the default vertical
     * layout.
     */
    public void setInvalidBeans(List<AgainBuyBean.InvalidBean> invalidBeans) {
        adapter = new AgainBuyAdapter(context);
        if(null != invalidBeans && invalidBeans.size() > 1){
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager
                    .HORIZONTAL, false));
        }else{
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        recyclerView.setAdapter(adapter);
        adapter.setItems(invalidBeans);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm:
                if(null != confirmListener){
                    confirmListener.onConfirm();
                }
                break;
        }
        // Runs for both buttons, after the callback on confirm, so the popup closes either way and
        // its dismissal restores the window alpha.
        dismiss();
    }

    public void setListener(SimpleCallback listener){
        this.confirmListener = listener;
    }
}
