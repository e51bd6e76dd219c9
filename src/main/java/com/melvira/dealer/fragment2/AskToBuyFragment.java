/*
 * Shows a paged, pull-to-refresh list of purchase requests mixed with ads, either for everyone or
 * for the user's own posts when the arguments set the mine flag. loadFirstPage and the load-more
 * gesture send request 152 with the stored province id, a page number and a keyword.
 * handleQiugouList converts each QiugouBean into an InformationArticleBean typed by getItemType,
 * then replaces or extends the adapter's items depending on the page. Taps on items, ads, pictures
 * and the top bar's right button lead to offers, ad targets, a full-screen image viewer and the
 * release screen. The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.melvira.dealer.fragment2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.AdvertisingActivity;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.qiugou.CheckOfferActivity;
import com.melvira.dealer.activity.qiugou.ReleaseQiugouActivity;
import com.melvira.dealer.adapter.information.InformationAdapter;
import com.melvira.dealer.information.viewholder.BaseInformationViewHolder;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InformationArticleBean;
import com.melvira.dealer.bean.QiugouBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.InformationRequest;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.utils.ImageWatcherHelper;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AskToBuyFragment extends BaseFragment implements
        BaseInformationViewHolder.OnItemActionListener,
        MessagePicturesLayout.OnPictureClickListener,
        TopBarView.TopBarRightClickListener {
    private RecyclerView listRv;
    private SmartRefreshLayout refreshLayout;
    private InformationAdapter adapter;
    private List<InformationArticleBean> items;
    private ImageWatcherHelper imageWatcherHelper;
    private ImageWatcher imageWatcher;
    private NoDataView noDataView;
    /**
     * 1-based page of the latest request; reset by loadFirstPage and raised by load-more.
     */
    private int page = 1;
    private String provinceId;
    private String keyword = "";
    private TopBarView topBar;
    /**
     * Read from the arguments. It clears the keyword on each first-page load and sets the
     * adapter's enabled state.
     */
    private boolean mine;

    /**
     * Only request 152 is handled.
     */
    @Override
    protected void onSuccess(int requestCode, BaseBean bean) {
        switch (requestCode) {
            case 152: {
                handleQiugouList(bean);
                break;
            }
        }
    }
    /**
     * Reloads from page 1 when navigation targets this fragment class.
     */
    @Override
    public void onNavigateWithTag(Class target, String tag) {
        if (target.equals(AskToBuyFragment.class)) {
            loadFirstPage();
        }
    }

    /**
     * items is rebuilt for each response, so it holds only that page's entries. Id, images and
     * nickname are copied for every record, and the remaining fields copied depend on the record's
     * type.
     */
    private void handleQiugouList(BaseBean<List<QiugouBean>> bean) {
        items = new ArrayList<>();
        List<QiugouBean> information = bean.getResult();
        if (information != null && information.size() != 0) {
            for (int i = 0; i < information.size(); i++) {
                QiugouBean qiugouBean = information.get(i);
                InformationArticleBean articleBean = new InformationArticleBean();
                articleBean.setType(getItemType(qiugouBean));
                QiugouBean.DataBean dataBean = qiugouBean.getData();
                articleBean.setId(dataBean.getId());
                articleBean.setImgs(dataBean.getImgs());
                articleBean.setNicename(dataBean.getNicename());
                if ("".equals(qiugouBean.getType())) {
                    articleBean.setQ_title(dataBean.getTitle());
                    articleBean.setNum(dataBean.getNum());
                    articleBean.setClose_date(dataBean.getClose_date());
                    articleBean.setCreated(dataBean.getCreated());
                    articleBean.setDealer_id(dataBean.getXiongju_id());
                    articleBean.setProtrait(dataBean.getPortrait());
                    articleBean.setPrice(dataBean.getPrice());
                    articleBean.setQ_title(dataBean.getTitle());
                    articleBean.setState(dataBean.getState());
                    articleBean.setTotal(dataBean.getTotal());
                    articleBean.setDesc(dataBean.getDesc());
                    articleBean.setLook(dataBean.getLook());
                    articleBean.setLocated(dataBean.getLocated());
                } else if ("".equals(qiugouBean.getType())) {
                    articleBean.setAdid(dataBean.getAdid());
                    articleBean.setDtype(dataBean.getDtype());
                    articleBean.setCreated(dataBean.getTime());
                    articleBean.setAd_title(dataBean.getTitle());
                }
                items.add(articleBean);
            }
        }
        // Page 1 replaces the adapter's contents or shows the no-data view, and resetNoMoreData
        // re-enables load-more after an earlier page reported no more data. Later pages append
        // their entries. An empty later page marks the end so that further load-more gestures
        // stop, and page keeps the number that came back empty.
        if (page == 1) {
            if (items == null || items.size() == 0) {
                listRv.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                adapter.setItems(items);
                noDataView.setVisibility(View.GONE);
                listRv.setVisibility(View.VISIBLE);
            }
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (items == null || items.size() == 0) {
                refreshLayout.finishLoadmoreWithNoMoreData();
                Toast.makeText(getContext(), "\u6682\u65e0\u66f4\u591a\u6570\u636e", Toast.LENGTH_SHORT).show();
            } else {
                adapter.addItems(items);
                refreshLayout.finishLoadmore();
            }
        }
    }

    /**
     * The root view is made focusable and given focus so that it receives key events. A back key
     * press finishes the activity only while the image viewer is hidden; when the viewer is shown,
     * the press is consumed without finishing. Every other key or action returns false and passes
     * on.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (!imageWatcher.isShown()) {
                        getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns the ordinal of an InformationType. For ad records, data type "1", "2" and "3" map to
     * the right-picture, three-picture and big-picture ad layouts. Any record matching no case
     * gets DEFAULT.
     */
    private int getItemType(QiugouBean item) {
        if ("".equals(item.getType())) {
            return InformationArticleBean.InformationType.QIUGOU.ordinal();
        } else if ("".equals(item.getType())) {
            switch (item.getData().getType()) {
                case "1": {
                    return InformationArticleBean.InformationType.AD_RIGHT_PICTURE.ordinal();
                }
                case "2": {
                    return InformationArticleBean.InformationType.AD_THREE_PICTURE.ordinal();
                }
                case "3": {
                    return InformationArticleBean.InformationType.AD_BIG_PICTURE.ordinal();
                }
            }
        }
        return InformationArticleBean.InformationType.DEFAULT.ordinal();
    }

    /**
     * The mine value must be present in the arguments, since getArguments() is dereferenced
     * directly. The EventBus registration here is paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mine = getArguments().getBoolean("");
        provinceId = prefs.getString(PrefKeys.locationProvinceId);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * 绑定视图的方法
     *
     * @return 返回一个要绑定的布局
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ask_to_buy_layout, null);
        initViews(view);
        return view;
    }

    /**
     * init runs before the first load so that requests have a helper and listener.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        loadFirstPage();
    }

    /**
     * Each first-page load resets page to 1 and sends it as the string "1", together with the
     * province id and keyword.
     */
    private void loadFirstPage() {
        if (mine) {
            keyword = "";
        }
        page = 1;
        sendRequest(152, provinceId, page + "", keyword);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void init() {
        requestHelper = new InformationRequest(getContext());
        requestHelper.setListener(this);
    }

    /**
     * 视图初始化
     *
     * @param view
     */
    private void initViews(View view) {
        topBar = view.findViewById(R.id.top_bar_view);
        topBar.setTitleText(mine ? "" : "");
        topBar.setOnTopBarRightClickListener(this);
        noDataView = view.findViewById(R.id.no_data_view);
        listRv = view.findViewById(R.id.buy_rv);
        listRv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new InformationAdapter(getContext());
        // The adapter's enabled state follows mine.
        adapter.setEnabled(mine);
        adapter.setItemActionListener(this);
        adapter.setPicturesListener(this);
        listRv.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.buy_smart_refresh);
        // The combined listener supplies load-more. Each gesture advances page before sending, so
        // moving from page 1 sends "2" with the same province id and keyword.
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                sendRequest(152, provinceId, page + "", keyword);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
        // Sets the refresh handler again. Both handlers call loadFirstPage, so a refresh always
        // restarts from page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
        // The image viewer is created here and released in onDestroy; showImage and the back-key
        // handling in onResume both use it.
        imageWatcherHelper = new ImageWatcherHelper(getActivity());
        imageWatcher = imageWatcherHelper.create();
    }

    /**
     * Opens the full-screen viewer at the tapped picture, with the sibling image views and URLs
     * for paging between them.
     */
    @Override
    public void showImage(ImageView view, List<ImageView> views, List<String> strings) {
        imageWatcher.show(view, views, strings);
    }

    @Override
    public void onImagePreview(int itemPosition, List<String> imgList, FullImageInfo fullImageInfo) {

    }

    /**
     * Only the check-offer button reacts, opening the offer screen with the item's id and state.
     */
    @Override
    public void onItemClick(View view, int position) {
        InformationArticleBean bean = adapter.getItem(position);
        switch (view.getId()) {
            case R.id.check_offer_tv: {
                CheckOfferActivity.start(getContext(), bean.getId(), bean.getState());
                break;
            }
        }
    }

    /**
     * Item types other than 4 are routed by the ad's dtype. "1" opens the ad page with the item
     * id, "2" opens product details with the adid, and "3" opens the brand page with the adid. Any
     * other dtype does nothing.
     */
    @Override
    public void onItemAction(int itemType, int position) {
        if (itemType != 4) {
            String type = adapter.getDtypeAt(position);
            if (type.equals("1")) {
                AdvertisingActivity.start(getContext(), adapter.getIdAt(position));
            } else if (type.equals("2")) {
                ProductDetailsActivity.start(getContext(), adapter.getAdidAt(position));
            } else if (type.equals("3")) {
                BrandActivity.start(getContext(), adapter.getAdidAt(position));
            }
        }
    }

    /**
     * Releases the image viewer and ends the EventBus registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        imageWatcherHelper.release();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * The top bar's right button opens the screen for releasing a new purchase request.
     */
    @Override
    public void onTopBarRightTvClick(View v) {
        ReleaseQiugouActivity.start(getContext());
    }

}
