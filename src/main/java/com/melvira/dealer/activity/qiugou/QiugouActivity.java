/*
 * Shows a paged feed of qiugou posts mixed with ad rows, either the general list or the user's own
 * when isMine is set. Each request 152 sends provinceId, the page and listType. handleResponse
 * passes the result to showQiugouList, which converts every QiugouBean into an
 * InformationArticleBean whose row type comes from getInformationType, then replaces or appends
 * adapter items according to page. Row actions open offer lists, qiugou details, ads, products or
 * brands. onRedirectWithData refreshes on an AskToBuyFragment target, and onActivityResult raises
 * a row's look count for request code 1.
 */
package com.melvira.dealer.activity.qiugou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.AdvertisingActivity;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.adapter.information.InformationAdapter;
import com.melvira.dealer.information.viewholder.BaseInformationViewHolder;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InformationArticleBean;
import com.melvira.dealer.bean.QiugouBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.InformationRequest;
import com.melvira.dealer.fragment2.AskToBuyFragment;
import com.melvira.dealer.utils.ImageWatcherHelper;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QiugouActivity extends BaseActivity implements
        BaseInformationViewHolder.OnItemActionListener,
        MessagePicturesLayout.OnPictureClickListener, TopBarView.TopBarRightClickListener {

    private ImageWatcher imageWatcher;

    /**
     * Read once in readIntent. A later change to the stored preference does not reach this screen
     * until it is recreated.
     */
    private String provinceId;
    /**
     * Rebuilt on every showQiugouList call, so it holds only the latest page's rows, not the whole
     * list.
     */
    private List<InformationArticleBean> articles;
    private RecyclerView buyRecyclerView;
    private NoDataView noDataView;
    private SmartRefreshLayout smartRefreshLayout;
    private InformationAdapter adapter;
    private ImageWatcherHelper imageWatcherHelper;
    private TopBarView topBarView;
    /**
     * The page last requested. showQiugouList reads it to choose between replacing and appending,
     * and refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Sent as the last parameter of request 152. It is "0" for the general list and "1" once
     * refresh sees isMine.
     */
    private String listType = "0";

    private boolean isMine;

    /**
     * isMine goes under "is_me". readIntent reads it with false as the default.
     */
    public static void start(Context context, Boolean isMine) {
        Intent intent = new Intent(context, QiugouActivity.class);
        intent.putExtra("is_me", isMine);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiugou_layout);
        // readIntent must run first. initViews uses isMine for the title and adapter.setEnabled,
        // and refresh sends the provinceId that readIntent reads.
        readIntent();
        initViews();
        initPresenter();
        refresh();
        EventBus.getDefault().register(this);
    }


    private void readIntent() {
        Intent intent = getIntent();
        // A missing extra gives false, which shows the general list.
        isMine = intent.getBooleanExtra("is_me", false);
        // provinceId holds the stored locationProvinceId value and is sent as the first parameter
        // of request 152.
        provinceId = prefs.getString(PrefKeys.locationProvinceId);
    }

    @Override
    protected void handleResponse(int type, BaseBean bean) {
        switch (type) {
            case 152:
                showQiugouList(bean);
                break;
        }
    }

    @Override
    public void onRedirectWithData(Class cls, String param) {
        if (cls.equals(AskToBuyFragment.class)) {
            refresh();
        }
    }

    private void showQiugouList(BaseBean<List<QiugouBean>> bean) {
        // Replaced before conversion, so a null or empty result leaves it empty and falls into the
        // no-data or no-more-data branch below.
        articles = new ArrayList<>();
        List<QiugouBean> result = bean.getResult();
        if (result != null && result.size() != 0) {
            for (int i = 0; i < result.size(); i++) {
                QiugouBean qiugouBean = result.get(i);
                InformationArticleBean articleBean = new InformationArticleBean();
                articleBean.setType(getInformationType(qiugouBean));

                QiugouBean.DataBean dataBean = qiugouBean.getData();
                articleBean.setId(dataBean.getId());
                articleBean.setImgs(dataBean.getImgs());
                articleBean.setNicename(dataBean.getNicename());

                // A row whose type is neither "qiugou" nor "ad" keeps only id, imgs and nicename,
                // with the DEFAULT type.
                if ("qiugou".equals(qiugouBean.getType())) {
                    articleBean.setQ_title(dataBean.getTitle());
                    articleBean.setNum(dataBean.getNum());
                    articleBean.setClose_date(dataBean.getClose_date());
                    articleBean.setCreated(dataBean.getCreated());
                    // The bean fields do not share names: getXiongju_id goes to setDealer_id and
                    // getPortrait goes to setProtrait.
                    articleBean.setDealer_id(dataBean.getXiongju_id());
                    articleBean.setProtrait(dataBean.getPortrait());
                    articleBean.setPrice(dataBean.getPrice());
                    articleBean.setQ_title(dataBean.getTitle());
                    articleBean.setState(dataBean.getState());
                    articleBean.setTotal(dataBean.getTotal());
                    articleBean.setDesc(dataBean.getDesc());
                    articleBean.setLook(dataBean.getLook());
                    articleBean.setLocated(dataBean.getLocated());
                } else if ("ad".equals(qiugouBean.getType())) {
                    articleBean.setAdid(dataBean.getAdid());
                    articleBean.setDtype(dataBean.getDtype());
                    // Ad rows store getTime in created, the same field that qiugou rows fill from
                    // getCreated.
                    articleBean.setCreated(dataBean.getTime());
                    articleBean.setAd_title(dataBean.getTitle());
                }
                articles.add(articleBean);
            }
        }

        // On page 1, a non-empty result replaces all rows. An empty one hides the list and shows
        // noDataView, but rows the adapter already holds are not cleared.
        if (page == 1) {
            if (articles != null && articles.size() != 0) {
                adapter.setItems(articles);
                noDataView.setVisibility(View.GONE);
                buyRecyclerView.setVisibility(View.VISIBLE);
            } else {
                buyRecyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            // Clears a no-more-data state left by an earlier empty load-more, so loading more
            // works again after a refresh.
            smartRefreshLayout.resetNoMoreData();
            smartRefreshLayout.finishRefresh();
        } else {
            // For later pages, rows are appended. An empty page marks no more data and shows a
            // toast, and page is not stepped back.
            if (articles != null && articles.size() != 0) {
                adapter.addItems(articles);
                smartRefreshLayout.finishLoadmore();
            } else {
                smartRefreshLayout.finishLoadmoreWithNoMoreData();
                Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press goes to imageWatcher first, and the activity closes only when imageWatcher
        // does not handle it.
        if (!imageWatcher.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    private int getInformationType(QiugouBean qiugouBean) {
        // The results are enum ordinals, so reordering the InformationType constants changes the
        // int stored in every row.
        int type = InformationArticleBean.InformationType.DEFAULT.ordinal();

        if ("qiugou".equals(qiugouBean.getType())) {
            type = InformationArticleBean.InformationType.QIUGOU.ordinal();
        } else if ("ad".equals(qiugouBean.getType())) {
            QiugouBean.DataBean dataBean = qiugouBean.getData();
            // This switch reads the data's own type, not the outer "ad" type. Example: data type
            // "2" gives AD_THREE_PICTURE's ordinal. A value outside "1" to "3" leaves DEFAULT.
            switch (dataBean.getType()) {
                case "1":
                    type = InformationArticleBean.InformationType.AD_RIGHT_PICTURE.ordinal();
                    break;
                case "2":
                    type = InformationArticleBean.InformationType.AD_THREE_PICTURE.ordinal();
                    break;
                case "3":
                    type = InformationArticleBean.InformationType.AD_BIG_PICTURE.ordinal();
                    break;
            }
        }
        return type;
    }

    /**
     * listType becomes "1" when isMine and is never set back to "0". isMine is only assigned in
     * readIntent, so the value is fixed for this activity.
     */
    private void refresh() {
        if (isMine) {
            listType = "1";
        }
        page = 1;
        // Example: when isMine is true, the first load sends 152 with provinceId, "1" and "1".
        requestData(152, provinceId, "" + page, listType);
    }

    @Override
    protected void initPresenter() {
        presenter = new InformationRequest(this);
        presenter.setListener(this);
    }

    private void initViews() {
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        // isMine is already set by readIntent at this point, because onCreate calls readIntent
        // first.
        topBarView.setTitleText(isMine ? "我的求购" : "求购");
        topBarView.setOnTopBarRightClickListener(this);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        buyRecyclerView = (RecyclerView) findViewById(R.id.buy_rv);
        buyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new InformationAdapter(this);
        adapter.setEnabled(isMine);
        adapter.setItemActionListener(this);
        adapter.setPicturesListener(this);
        buyRecyclerView.setAdapter(adapter);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.buy_smart_refresh);
        // onLoadmore advances page and requests it with the same provinceId and listType.
        // onRefresh reloads from page 1.
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshLayout) {
                // Example: after the first load, page becomes 2 and "2" is sent with the same
                // provinceId and listType. If that page is empty, page stays at 2 until refresh
                // resets it.
                page++;
                requestData(152, provinceId, "" +
                        page, listType);
            }

            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refresh();
            }
        });

        // This second listener's onRefresh also reloads from page 1.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });

        imageWatcherHelper = new ImageWatcherHelper(this);
        imageWatcher = imageWatcherHelper.create();
    }

    @Override
    public void showImage(ImageView thumbImage, List<ImageView> allThumbViews, List<String> urls) {
        imageWatcher.show(thumbImage, allThumbViews, urls);
    }

    @Override
    public void onImagePreview(int position, List<String> imagePaths, FullImageInfo fullImageInfo) {

    }

    @Override
    public void onItemClick(final View view, int position) {
        InformationArticleBean information = adapter.getItem(position);
        switch (view.getId()) {
            // Only check_offer_tv is handled here. Taps on any other view in the row do nothing.
            case R.id.check_offer_tv:
                //查看报价逻辑，第二个参数是求购id
                CheckOfferActivity.start(this, information.getId(), information.getState());
                break;
        }
    }

    /**
     * Action 4 opens QiugouDetailsActivity with the value 1. Otherwise dtype picks the target:
     * "1" passes the row id, while "2" and "3" pass the adid. Other dtype values do nothing.
     */
    @Override
    public void onItemAction(int action, int position) {
        if (action == 4) {
            // The 1 passed here is the same value onActivityResult checks as requestCode.
            QiugouDetailsActivity.launch(this, 1, adapter.getIdAt(position));
        } else {
            //dtype：1：广告列表，2:产品详情 3:品牌专区
            String dtype = adapter.getDtypeAt(position);
            // dtype is compared as a string. A value other than "1", "2" or "3" leaves the tap
            // without effect.
            if (dtype.equals("1")) {
                AdvertisingActivity.start(this, adapter.getIdAt(position));
            } else if (dtype.equals("2")) {
                ProductDetailsActivity.start(this, adapter.getAdidAt(position));
            } else if (dtype.equals("3")) {
                BrandActivity.start(this, adapter.getAdidAt(position));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These pair with create in initViews and register in onCreate.
        imageWatcherHelper.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTopBarRightTvClick(View view) {
        // Opening the release screen does not reload this list itself. A reload comes only from
        // refresh, for example through onRedirectWithData.
        ReleaseQiugouActivity.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 1 is handled, and resultCode is not checked. super runs afterwards for
        // every request code.
        if (requestCode == 1) {
            //用来接收浏览数量变化
            String id = data.getStringExtra("id");
            List<InformationArticleBean> beans = adapter.getItems();
            for (int i = 0; i < beans.size(); i++) {
                // Every row whose id matches is updated, not just the first, and only those rows
                // are redrawn.
                if (beans.get(i).getId().equals(id)) {
                    InformationArticleBean articleBean = adapter.getItem(i);
                    // look must parse as an integer, or Integer.valueOf throws
                    // NumberFormatException. Example: "12" becomes "13".
                    articleBean.setLook("" + (Integer.valueOf(articleBean.getLook()) + 1));
                    adapter.notifyItemChanged(i);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
