/*
 * Shows one tab of a news feed: news articles and ads for the tab id given to newInstance, loaded
 * page by page with request 115, plus likes with request 151. newInstance stores the tab id and
 * title in the arguments, and onCreate reads them back. onActivityCreated then creates the
 * InformationRequest helper and loads page 1. handleInfoList converts each InfoBean into an
 * InformationArticleBean whose view type, from toViewType, picks the row layout, then replaces or
 * appends rows by page. Row taps open detail, video, ad or brand screens, and tapped pictures open
 * in an ImageWatcher that is made in initViews and released in onDestroy.
 */
package com.melvira.dealer.fragment2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.AdvertisingActivity;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.InfoDetailsActivity;
import com.melvira.dealer.activity.InformationVideoDetailsActivity;
import com.melvira.dealer.adapter.information.InformationAdapter;
import com.melvira.dealer.information.viewholder.BaseInformationViewHolder;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InfoBean;
import com.melvira.dealer.bean.InformationArticleBean;
import com.melvira.dealer.bean.InformationLikesBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.InformationRequest;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.utils.ImageWatcherHelper;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.NoDataView;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment implements BaseInformationViewHolder.OnItemActionListener, MessagePicturesLayout.OnPictureClickListener {

    private RecyclerView infoView;
    private InformationAdapter infoAdapter;
    /**
     * Set on every row click, like taps included, so handleLikeResult updates the row that was
     * clicked last before the 151 response arrives.
     */
    private int clickedPosition;
    private List<InformationArticleBean> articles;
    /**
     * Read from preferences in onCreate and sent as the last argument of every 115 request.
     */
    private String userId = "";

    /**
     * Comes from the "tab_id" argument and is the first argument of every 115 request.
     */
    private String tabId;
    /**
     * page is 0 until loadFirstPage sets it to 1. After that it is the page number of the last 115
     * request.
     */
    private int page;
    private String title;

    //点击放大图片
    private ImageWatcher imageWatcher;
    /**
     * The helper owns the ImageWatcher used by showImage. It is created in initViews and released
     * in onDestroy.
     */
    private ImageWatcherHelper imageWatcherHelper;

    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;


    @Override
    protected void onSuccess(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 115:
                handleInfoList(baseBean);
                break;
            case 151:
                handleLikeResult(baseBean);
                break;
        }
    }

    private void handleLikeResult(BaseBean<InformationLikesBean> baseBean) {
        InformationLikesBean likesBean = baseBean.getResult();
        // Type 1 sets the row's liked flag to 1 and type 2 sets it to 0, each with the returned
        // total. Other types change nothing.
        if (likesBean.getType() == 1) {
            //点赞
            infoAdapter.updateLikes(clickedPosition, 1, likesBean.getTotal());
        } else if (likesBean.getType() == 2) {
            //取消点赞
            infoAdapter.updateLikes(clickedPosition, 0, likesBean.getTotal());
        }
    }

    private void handleInfoList(BaseBean<List<InfoBean>> baseBean) {
        // Rebuilt for each response, so only the latest page's items are handed to setItems or
        // addItems.
        articles = new ArrayList<>();
        List<InfoBean> beanList = baseBean.getResult();
        if (beanList == null || beanList.size() == 0) {
        } else {
            for (int i = 0; i < beanList.size(); i++) {
                InfoBean bean = beanList.get(i);
                String type = bean.getType();
                InformationArticleBean item = new InformationArticleBean();
                item.setType(toViewType(bean));
                InfoBean.DataBean dataBean = bean.getData();
                item.setId(dataBean.getId());
                item.setImgs(dataBean.getImgs());
                item.setNicename(dataBean.getNicename());
                // Every item gets id, images, nickname, time and title. "news" items add comment,
                // like and read counts and the like state, turned into strings with "" +. "ad"
                // items add the ad id and dtype.
                item.setCreated(dataBean.getTime());
                item.setTitle(dataBean.getTitle());
                if ("news".equals(type)) {
                    item.setCcount("" + dataBean.getCcount());
                    item.setLiked("" + dataBean.getLiked());
                    item.setLikes("" + dataBean.getLikes());
                    item.setProtrait(dataBean.getPortrait());
                    item.setRcount("" + dataBean.getRcount());
                } else if ("ad".equals(type)) {
                    item.setAdid(dataBean.getAdid());
                    item.setDtype(dataBean.getDtype());
                }
                articles.add(item);
            }
        }

        // The emptiness checks use beanList rather than articles; the two match because the loop
        // adds one item per bean. On page 1 an empty result hides the list and shows the no-data
        // view, otherwise the rows are replaced.
        if (page == 1) {
            if (beanList == null || beanList.size() == 0) {
                // 无数据
                infoView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                infoAdapter.setItems(articles);
                infoView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            // Clears any earlier no-more-data state so load-more works again after a first page.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (beanList == null || beanList.size() == 0) {
                // A later page that comes back empty shows this toast and calls
                // finishLoadmoreWithNoMoreData; the items already shown are kept.
                Toast.makeText(getContext(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                infoAdapter.addItems(articles);
                refreshLayout.finishLoadmore();
            }
        }
    }

    private int toViewType(InfoBean infoBean) {
        // "news" with 1 to 4 and "ad" with 1 to 3 map to row layouts. For example, "ad" with 2
        // gives AD_BIG_PICTURE's ordinal. Any other number, or another outer type, gives DEFAULT.
        if ("news".equals(infoBean.getType())) {
            switch (infoBean.getData().getType()) {

                case 1:
                    return InformationArticleBean.InformationType.NEWS_RIGHT_PICTURE.ordinal();
                case 2:
                    return InformationArticleBean.InformationType.NEWS_BIG_PICTURE.ordinal();
                case 3:
                    return InformationArticleBean.InformationType.NEWS_THREE_PICTURE.ordinal();
                case 4:
                    return InformationArticleBean.InformationType.NEWS_VIDEO_PICTURE.ordinal();
            }
        } else if ("ad".equals(infoBean.getType())) {

            //广告
            switch (infoBean.getData().getType()) {
                case 1:
                    return InformationArticleBean.InformationType.AD_RIGHT_PICTURE.ordinal();
                case 2:
                    return InformationArticleBean.InformationType.AD_BIG_PICTURE.ordinal();
                case 3:
                    return InformationArticleBean.InformationType.AD_THREE_PICTURE.ordinal();

            }
        }
        return InformationArticleBean.InformationType.DEFAULT.ordinal();
    }

    public static InformationFragment newInstance(String tabId, String tabTitle) {
        // The keys "tab_id" and "name" must match those read in onCreate. onCreate reads the
        // arguments without a null check, so instances need to come from this method.
        Bundle bundle = new Bundle();
        InformationFragment fragment = new InformationFragment();
        bundle.putString("tab_id", tabId);
        bundle.putString("name", tabTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        tabId = bundle.getString("tab_id");
        title = bundle.getString("name");
        // userId must be ready before onActivityCreated sends the first 115 request.
        userId = prefs.getString(PrefKeys.locationProvinceId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information_sub_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init has to run before loadFirstPage, because sendRequest uses the requestHelper it
        // creates.
        init();
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;
        // Arguments go in the order tabId, page, userId; the first load sends tabId, "1" and
        // userId.
        sendRequest(115, tabId, page + "", userId);
    }

    @Override
    protected void init() {
        requestHelper = new InformationRequest(getContext());
        requestHelper.setListener(this);
    }

    private void initViews(View view) {

        noDataView = (NoDataView) view.findViewById(R.id.no_data_view);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.information_sub_smart_refresh);
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is raised before sending so handleInfoList treats the response as a later
                // page and appends it.
                page++;
                sendRequest(115, tabId, page + "", userId);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });

        infoView = (RecyclerView) view.findViewById(R.id.information_sub_rv);
        infoView.setLayoutManager(new LinearLayoutManager(getContext()));
        infoAdapter = new InformationAdapter(getContext());
        infoView.setAdapter(infoAdapter);
        infoAdapter.setItemActionListener(this);
        infoAdapter.setPicturesListener(this);

        //打开大图
        imageWatcherHelper = new ImageWatcherHelper(getActivity());
        imageWatcher = imageWatcherHelper.getImageWatcher();
    }

    @Override
    public void onItemClick(View view, int position) {
        clickedPosition = position;
        int viewId = view.getId();
        // Like taps send 151 with the row's id. Comment taps open the video detail screen when
        // isVideoAt is true, and otherwise open InfoDetailsActivity with true, whereas body taps
        // in onItemAction pass false.
        if (viewId == R.id.information_like_tv) {
            sendRequest(151, infoAdapter.getIdAt(position));
        } else if (viewId == R.id.information_comment_tv) {
            if (infoAdapter.isVideoAt(position)) {
                //--------------------------视频------------------
                InformationVideoDetailsActivity.start(getContext(), infoAdapter.getIdAt(position));
            } else {
                InfoDetailsActivity.start(getContext(), infoAdapter.getIdAt(position),true);
            }

        }
    }

    @Override
    public void onItemAction(int type, int position) {
        // Type 1 is an ad tap. dtype "1" opens the activity page with the row's id, "2" and "3"
        // open product or brand pages with the ad id, and other values do nothing.
        if (type == 1) {
            //进入跳转
            String dtype = infoAdapter.getDtypeAt(position);
            if (dtype.equals("1")) {
                //专题活动页
                AdvertisingActivity.start(getContext(), infoAdapter.getIdAt(position));
            } else if (dtype.equals("2")) {
                //商品详情
                ProductDetailsActivity.start(getContext(),infoAdapter.getAdidAt(position));
            } else if (dtype.equals("3")) {
                //品牌专题页
                BrandActivity.start(getContext(), infoAdapter.getAdidAt(position));
            }
        } else {
            // 点击文章项
            if (infoAdapter.isVideoAt(position)) {
                //--------------------------视频------------------
                InformationVideoDetailsActivity.start(getContext(), infoAdapter.getIdAt(position));
            } else {
                // Same destinations as a comment tap, except that InfoDetailsActivity receives
                // false here instead of true.
                InfoDetailsActivity.start(getContext(), infoAdapter.getIdAt(position),false);
            }
        }
    }

    @Override
    public void showImage(ImageView imageView, List<ImageView> imageViewList, List<String> urlList) {
        // The enlarged image viewer is driven from showImage here; onImagePreview does nothing
        // in this fragment.
        imageWatcher.show(imageView, imageViewList, urlList);
    }

    @Override
    public void onImagePreview(int clickedIndex, List<String> urlList, FullImageInfo fullImageInfo) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper created in initViews, once the fragment itself is destroyed.
        imageWatcherHelper.release();
    }
}
