/*
 * Lists wallet bills for one month, with paging, a type filter and a month picker. Together,
 * yearMonth, pageIndex and typeFilter form the query for request 580. Each reply appends its list
 * to the adapter, updates the month and totals labels, advances pageIndex, and sets hasMore by
 * comparing the loaded count to the server total. Scrolling to the last item loads the next page
 * while hasMore is true and no load is running; picking a month or a filter clears the list and
 * restarts from page 1. Tapping a row opens BillDetailsActivity with a signed amount, and back
 * navigation opens MainActivity when the receiver flag was set.
 */
package com.melvira.dealer.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.adapter.PaymentAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.wallet.PayMentBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.PaymentPopup;
import com.melvira.dealer.view.wheel.widget.DatePickerDialog;

public class PayMentActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, TopBarView.TopBarRightClickListener, PaymentPopup.OnFilterSelectedListener,
        DatePickerDialog.DateSelectListener {

    /**
     * Read by readIntent; start never sets this extra, so a launch through start leaves
     * fromReceiver false.
     */
    private static final String FROM_RECEIVER_KEY = "form_receiver";
    private PaymentAdapter adapter;
    private RecyclerView recyclerView;
    private TopBarView topBar;
    private ImageView dateIv;
    /**
     * The next page to request; it starts at 1 and only showBills increments it, so a failed load
     * requests the same page again.
     */
    private int pageIndex = 1;
    private String typeFilter = "0";
    private boolean hasMore = true;
    /**
     * Set just before a scroll-triggered request and cleared in onResponse; together with hasMore
     * it gates loading more pages.
     */
    private boolean loading;
    private String yearMonth;
    /**
     * The total number of items the server reports for the current month and filter.
     */
    private int totalCount;
    private TextView monthTv;
    private TextView incomeExpendTv;
    private PaymentPopup filterPopup;
    private boolean fromReceiver;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PayMentActivity.class));
    }

    @Override
    protected void handleResponse(int request, BaseBean response) {
        switch (request) {
            case 580:
                showBills(response);
                break;
        }
    }

    @Override
    public void onResponse(int code, BaseBean response) {
        // Any reply, a failed one too, ends the page load, so scrolling to the end can retry it.
        loading = false;
        super.onResponse(code, response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);
        // initViews must run before initPresenter: it sets yearMonth and the adapter, and the
        // first request uses both.
        initViews();
        readIntent();
        initPresenter();
    }

    @Override
    public void goBack(View view) {
        // Opened with form_receiver true, the top-bar back button opens MainActivity and then
        // closes this screen; onBackPressed follows the same rule.
        if (fromReceiver) {
            MainActivity.start(this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (fromReceiver) {
            MainActivity.start(this);
        }
        finish();
    }

    private void readIntent() {
        fromReceiver = getIntent().getBooleanExtra(FROM_RECEIVER_KEY, false);
    }

    private void initViews() {
        yearMonth = "" + DateUtils.currentYearMonth();
        recyclerView = findViewById(R.id.rv_payment);
        // Loads the next page once the list is scrolled to its last item.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // itemCount is the index of the last item; with 20 items, a load fires only when
                // position 19 is visible and scrolling has stopped. The childCount check keeps an
                // empty list from matching, since both sides would be -1.
                int itemCount = recyclerView.getAdapter().getItemCount() - 1;
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition == itemCount && childCount > 0) {
                    if (hasMore && !loading) {
                        loading = true;
                        requestData(580, pageIndex, yearMonth, typeFilter);
                    }
                }
            }
        });
        topBar = findViewById(R.id.top);
        topBar.setRightClickable(true);
        topBar.setOnTopBarRightClickListener(this);
        dateIv = findViewById(R.id.iv_date);
        dateIv.setOnClickListener(this);
        adapter = new PaymentAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);

        monthTv = findViewById(R.id.tv_month);
        incomeExpendTv = findViewById(R.id.tv_income_expend);
        filterPopup = new PaymentPopup(this);
        filterPopup.setOnFilterSelectedListener(this);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new WalletRequester(this);
        presenter.setListener(this);
        // The first page uses the yearMonth set in initViews and the initial filter "0".
        requestData(580, pageIndex, yearMonth, typeFilter);
    }

    private void showBills(BaseBean<PayMentBean> response) {
        totalCount = response.getResult().getTotal();
        adapter.addItems(response.getResult().getList());
        monthTv.setText(DateUtils.formatMonth(yearMonth + "000"));
        incomeExpendTv.setText("支出 ￥" + response.getResult().getExpend() + "　　　收入 ￥" + response.getResult().getIncome());
        // With 10 items per page and a total of 25, hasMore stays true after pages 1 and 2; once
        // page 3 brings the count to 25, hasMore becomes false and the no-more-data toast shows.
        pageIndex++;
        if (adapter.getItems().size() >= totalCount) {
            hasMore = false;
            Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
        } else {
            hasMore = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_date:
                DatePickerDialog dialog = new DatePickerDialog(this);
                dialog.setDate(yearMonth);
                dialog.setDateSelectListener(this);
                dialog.show();
                break;
        }
    }

    @Override
    public void onDateSet(String year, String month) {
        String queryDate = year + "-" + month + "-01";
        // The picked year and month become the first day of that month, which is then converted to
        // the month key the query uses.
        yearMonth = DateUtils.toMonthKey(queryDate);
        // The reset runs in this order: clear the list, reset the popup to match filter "0", go
        // back to page 1, then request the new month; showBills sets hasMore again from the reply.
        adapter.clear();
        if (filterPopup != null) {
            filterPopup.reset();
        }
        pageIndex = 1;
        typeFilter = "0";
        requestData(580, pageIndex, yearMonth, typeFilter);
    }

    @Override
    public void onTopBarRightTvClick(View tvRight) {
        filterPopup.show(topBar);
    }

    @Override
    public void onSelected(String type) {
        adapter.clear();
        // A filter change keeps the current month but restarts paging from page 1.
        pageIndex = 1;
        typeFilter = type;
        requestData(580, pageIndex, yearMonth, typeFilter);
    }

    @Override
    public void onItemClick(View view, int position) {
        PayMentBean.ListBean listBean = adapter.getItem(position);
        // A row of type "out" gets a minus sign and any other type gets a plus; an amount of 12.50
        // with type "out" becomes "-12.50". The id is turned into a string for the extra.
        String price = (listBean.getType().equals("out") ? "-" + listBean.getAmount() : "+" + listBean.getAmount());
        BillDetailsActivity.start(this, "" + listBean.getId(), price);
    }
}
