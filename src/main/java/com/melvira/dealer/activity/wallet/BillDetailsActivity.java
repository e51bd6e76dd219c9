/*
 * Shows the detail lines of one bill. The caller passes an order id and a display price as extras;
 * onCreate reads them, builds the views, and the presenter issues request 593 with the id. The
 * reply's result supplies a title for the state label and a list of title/text pairs, which the
 * inner BaseAdapter renders. The price label shows the string passed in by the caller, not a value
 * from the reply.
 */
package com.melvira.dealer.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.wallet.BillDetailBean;
import com.melvira.dealer.view.TopBarView;

import java.util.List;

public class BillDetailsActivity extends BaseActivity {
    /**
     * These keys are shared by start and onCreate, so both sides must change together; a missing
     * extra reads back as null.
     */
    private static final String ORDER_ID_KEY = "id";
    private static final String ORDER_PRICE_KEY = "price";
    private TopBarView topBar;
    private TextView priceTv;
    private TextView stateTv;
    private ListView listView;
    private String orderId;
    private String price;

    public static void start(Context context, String orderId, String price) {
        Intent intent = new Intent(context, BillDetailsActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        intent.putExtra(ORDER_PRICE_KEY, price);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int request, BaseBean response) {
        switch (request) {
            case 593:
                showBillDetail(response);
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra(ORDER_ID_KEY);
        price = getIntent().getStringExtra(ORDER_PRICE_KEY);
        setContentView(R.layout.activity_bill_details_layout);
        initViews();
        initPresenter();
    }

    private void initViews() {
        topBar = findViewById(R.id.top_bar_view);
        priceTv = findViewById(R.id.price_tv);
        stateTv = findViewById(R.id.state_tv);
        listView = findViewById(R.id.lv_data);
    }

    @Override
    protected void initPresenter() {
        presenter = new WalletRequester(this);
        presenter.setListener(this);
        // The request is sent only after presenter is assigned, and its reply comes back through
        // handleResponse.
        requestData(593, orderId);
    }

    private void showBillDetail(BaseBean<BillDetailBean> response) {
        // Each reply builds a new adapter, which replaces any earlier list.
        BillDetailAdapter adapter = new BillDetailAdapter(response.getResult().getList());
        listView.setAdapter(adapter);
        stateTv.setText(response.getResult().getTitle());
        priceTv.setText(price);
    }

    class BillDetailAdapter extends BaseAdapter {
        private List<BillDetailBean.ListBean> items;

        public BillDetailAdapter(List<BillDetailBean.ListBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of throwing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final BillDetailViewHolder viewHolder;
            // Rows are recycled: a row is inflated only when ListView offers none to reuse, and
            // the holder cached in its tag avoids repeated findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bill_dtail_holder, viewGroup, false);
                viewHolder = new BillDetailViewHolder();
                viewHolder.textTv = view.findViewById(R.id.tv_text);
                viewHolder.titleTv = view.findViewById(R.id.tv_title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (BillDetailViewHolder) view.getTag();
            }
            // Title and text are bound on every call, so a recycled row never shows the previous
            // item's values.
            viewHolder.titleTv.setText(items.get(position).getTitle());
            viewHolder.textTv.setText(items.get(position).getTxt());
            return view;
        }

        class BillDetailViewHolder {
            public TextView titleTv;
            public TextView textTv;
        }
    }
}
