/*
 * Shows the offers made on one qiugou entry as a paged list with pull-to-refresh and load-more.
 * start passes the qiugou id and state as extras. onCreate builds the views, the OfferApi
 * presenter and the intent fields, then sends request 801 for page 1. handleResponse routes each
 * 801 result to showOffers, which replaces or appends rows depending on page. Row taps open a chat
 * with the seller or OfferDetailsActivity for that offer, and onRedirectWithData reloads the list
 * when it is given this class.
 */
package com.melvira.dealer.activity.qiugou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.bean.OfferBean;
import com.melvira.dealer.controller.OfferApi;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.ImageWatcherHelper;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.zenvidex.imlib.ui.activity.IMActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 查看报价
 */
public class CheckOfferActivity extends BaseActivity implements OnItemClickListener, MessagePicturesLayout.OnPictureClickListener {

    private RecyclerView recyclerView;
    private OfferAdapter adapter;
    private NoDataView noDataView;
    private SmartRefreshLayout refreshLayout;
    private ImageWatcher imageWatcher;
    private ImageWatcherHelper imageWatcherHelper;

    private String qiugouId;
    private String state;

    /**
     * The last page requested. showOffers reads it when a result comes back to choose between
     * replacing and appending rows.
     */
    private int page = 1;
    /**
     * Overwritten by every row tap and only read inside onItemClick.
     */
    private OfferBean selectedOffer;

    /**
     * Extra keys "id" and "state" must match what readIntent reads. The id is sent as the first
     * parameter of request 801.
     */
    public static void start(Context context, String id, String state) {
        Intent intent = new Intent(context, CheckOfferActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("state", state);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_offer_layout);
        // Order matters here. initViews creates adapter, which readIntent uses for setStatus.
        // loadFirstPage needs the qiugouId that readIntent reads.
        initViews();
        initPresenter();
        readIntent();
        loadFirstPage();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoginRedirect(Class cls) {

    }

    @Override
    public void onRedirectWithData(Class cls, String param) {
        // The class and param checked here match the NavTarget that OfferDetailsActivity posts
        // after a 806 response, which carries "3". A null or empty param keeps the current adapter
        // status and only reloads.
        if (cls.equals(CheckOfferActivity.class)) {
            //跳转购买时，发送状态变更
            if (!TextUtils.isEmpty(param)) {
                adapter.setStatus(param);
            }
            loadFirstPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new OfferApi(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        state = intent.getStringExtra("state");
        qiugouId = intent.getStringExtra("id");
        // Needs adapter from initViews. A missing "state" extra makes getStringExtra return null,
        // and that null is what gets passed on.
        adapter.setStatus(state);
    }

    private void loadFirstPage() {
        // Resetting page before the request makes showOffers treat the result as a fresh list
        // instead of an append.
        page = 1;
        requestData(801, qiugouId, "" + page);
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new OfferAdapter(this, this);
        recyclerView.setAdapter(adapter);

        adapter.setClickListener(this);

        imageWatcherHelper = new ImageWatcherHelper(this);
        imageWatcher = imageWatcherHelper.create();

        // onLoadmore advances page before requesting the next page. onRefresh reloads from page 1.
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Example: after the first load page is 1, so this requests "2". If that page
                // comes back empty, page stays at 2 until a refresh resets it.
                page++;
                requestData(801, qiugouId, "" + page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the adapter's current items. Both cases below read the offer found
        // there.
        selectedOffer = adapter.getItem(position);
        switch (view.getId()) {
            // A view id other than these two only updates selectedOffer.
            case R.id.contact_rl:
                contactSeller(selectedOffer.getIm());
                break;
            case R.id.buy_rl:
                // The offer's own id goes with qiugouId, so the details screen can send request
                // 806 with both.
                OfferDetailsActivity.start(this, qiugouId, selectedOffer.getId());
                break;
        }
    }

    private void contactSeller(String sellerId) {
        String token = prefs.getString(PrefKeys.token);
        loadImInfo();
        // Chat opens only when a non-empty token is stored and loadImInfo leaves imInfo with a
        // non-null id. Otherwise a popup offers re-login, and LoginActivity gets this class as its
        // target.
        if (!"".equals(token) && token != null && null != imInfo && null != imInfo.getId()) {
            IMActivity.launch(this, LoginBean.generateBean(imInfo),
                    sellerId);
        } else {
            new ConfirmTipPopup.ConfirmTipBuilder(this)
                    .setMessage(getString(R.string.re_login))
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.startWithTarget(CheckOfferActivity.this,
                                    true, CheckOfferActivity.class);
                        }
                    }).show();
        }
    }

    @Override
    protected void handleResponse(int type, BaseBean bean) {
        switch (type) {
            case 801:
                showOffers(bean);
                break;
        }
    }

    private void showOffers(BaseBean<List<OfferBean>> bean) {
        List<OfferBean> items = bean.getResult();

        // On page 1, an empty result hides the list and shows noDataView but does not clear rows
        // the adapter already holds.
        if (page == 1) {
            if (items.size() != 0) {
                adapter.setItems(items);
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            refreshLayout.finishRefresh();
            // Clears a no-more-data state left by an earlier empty load-more, so loading more
            // works again after a refresh.
            refreshLayout.resetNoMoreData();
        } else {
            // For later pages, a non-empty result is appended. An empty one shows a toast and
            // marks no more data, and page is not stepped back.
            if (items.size() != 0) {
                adapter.addItems(items);
                refreshLayout.finishLoadmore();
            } else {
                Toast.makeText(this, "暂无更多数据！", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
    }

    @Override
    public void showImage(ImageView thumbImage, List<ImageView> allThumbViews, List<String> urls) {
        // The views and urls come straight from the MessagePicturesLayout callback and are passed
        // to imageWatcher unchanged.
        imageWatcher.show(thumbImage, allThumbViews, urls);
    }

    @Override
    public void onImagePreview(int position, List<String> imagePaths, FullImageInfo fullImageInfo) {

    }
}
