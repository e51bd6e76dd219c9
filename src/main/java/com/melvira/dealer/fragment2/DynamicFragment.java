/*
 * Shows a vertical feed that mixes user posts and ads, loaded page by page with request 263, and
 * lets the user like posts with request 273. Both requests go through the InformationRequest
 * helper made in init, and onSuccess routes each result by its code. handleDynamicList turns each
 * DynamicBean into an InformationArticleBean whose type, from toViewType, picks the row layout in
 * InformationAdapter, then replaces or appends rows depending on page. Row taps come back through
 * onItemClick and onItemAction, which open detail, profile, ad or photo screens using values read
 * back from the adapter.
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

import com.melvira.dealer.R;
import com.melvira.dealer.activity.AdvertisingActivity;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.DynamicDetailsActivity;
import com.melvira.dealer.activity.DynamicDetailsVideoActivity;
import com.melvira.dealer.activity.InformationPhotoActivity;
import com.melvira.dealer.activity.PersonageCenterActivity;
import com.melvira.dealer.adapter.information.InformationAdapter;
import com.melvira.dealer.information.viewholder.BaseInformationViewHolder;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.DynamicBean;
import com.melvira.dealer.bean.InformationArticleBean;
import com.melvira.dealer.bean.InformationLikesBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.InformationRequest;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.NoDataView;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment implements BaseInformationViewHolder.OnItemActionListener,
        MessagePicturesLayout.OnPictureClickListener {

    private RecyclerView dynamicView;
    private InformationAdapter dynamicAdapter;
    /**
     * Holds the row whose like button was tapped. handleLikeResult reads it when the 273 response
     * arrives, because the response itself carries no position.
     */
    private int clickedPosition;
    private List<InformationArticleBean> articles;
    /**
     * Read from preferences in onCreate and sent as the first argument of every 263 request.
     */
    private String userId = "";
    /**
     * Page of the last 263 request. loadFirstPage sets it to 1 and onLoadmore raises it before
     * sending.
     */
    private int page = 1;

    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;


    public static DynamicFragment newInstance() {
        return new DynamicFragment();
    }

    @Override
    protected void onSuccess(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 273:
                handleLikeResult(baseBean);
                break;
            case 263:
                handleDynamicList(baseBean);
                break;
        }
    }

    private void handleLikeResult(BaseBean<InformationLikesBean> baseBean) {
        InformationLikesBean likesBean = baseBean.getResult();
        // Type 1 marks the row liked (flag 1) and type 2 marks it unliked (flag 0), both with the
        // server's new total. Any other type leaves the row unchanged.
        if (likesBean.getType() == 1) {
            //点赞
            dynamicAdapter.updateLikes(clickedPosition, 1, likesBean.getTotal());
        } else if (likesBean.getType() == 2) {
            //取消点赞
            dynamicAdapter.updateLikes(clickedPosition, 0, likesBean.getTotal());
        }
    }

    private void handleDynamicList(BaseBean<List<DynamicBean>> baseBean) {
        // articles is rebuilt for every response, so it holds only the latest page, and that page
        // is what setItems or addItems then receives.
        articles = new ArrayList<>();
        List<DynamicBean> beanList = baseBean.getResult();
        if (beanList == null || beanList.size() == 0) {
        } else {
            for (int i = 0; i < beanList.size(); i++) {
                DynamicBean bean = beanList.get(i);
                InformationArticleBean item = new InformationArticleBean();
                item.setType(toViewType(bean));
                DynamicBean.DataBean dataBean = bean.getData();
                item.setId(dataBean.getId());
                item.setImgs(dataBean.getImgs());
                item.setNicename(dataBean.getNicename());
                // Every item gets id, images and nickname. Only "dynamic" items also get the post
                // fields (comments, content, time, author id, like state, likes, avatar, reads).
                // "ad" items get the ad id, dtype, time and title instead.
                if ("dynamic".equals(bean.getType())) {
                    item.setCcount(dataBean.getComment());
                    item.setContent(dataBean.getContent());
                    item.setCreated(dataBean.getCreated());
                    item.setDealer_id(dataBean.getXiongju_id());
                    item.setLiked(dataBean.getLiked() + "");
                    item.setLikes(dataBean.getLikes());
                    item.setProtrait(dataBean.getPortrait());
                    item.setRcount(dataBean.getRead());
                } else if ("ad".equals(bean.getType())) {
                    item.setAdid(dataBean.getAdid());
                    item.setDtype(dataBean.getDtype());
                    item.setCreated(dataBean.getTime());
                    item.setTitle(dataBean.getTitle());
                }
                articles.add(item);
            }
        }

        // On page 1 an empty result hides the whole refresh layout and shows the no-data view,
        // while a non-empty one replaces the rows. On later pages an empty result shows a toast
        // and stops load-more, while a non-empty one appends.
        if (page == 1) {
            if (articles == null || articles.size() == 0) {
                refreshLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);

            } else {
                dynamicAdapter.setItems(articles);
                noDataView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
            // Clearing the no-more-data state lets load-more run again after a first page replaces
            // the list.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (articles == null || articles.size() == 0) {
                Toast.makeText(getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                dynamicAdapter.addItems(articles);
                refreshLayout.finishLoadmore();
            }
        }
    }

    // 根据type显示ViewHolder
    private int toViewType(DynamicBean dynamicBean) {
        // The outer type picks the family and the inner data type picks the layout. For example,
        // "dynamic" with "2" gives DYNAMIC_VIDEO's ordinal and "ad" with "3" gives
        // AD_BIG_PICTURE's. Any pair not listed, such as "dynamic" with "3", falls through to
        // DEFAULT.
        if ("dynamic".equals(dynamicBean.getType())) {
            switch (dynamicBean.getData().getType()) {
                case "1":
                    return InformationArticleBean.InformationType.DYNAMIC_PICTURE.ordinal();
                case "2":
                    return InformationArticleBean.InformationType.DYNAMIC_VIDEO.ordinal();
            }
        } else if ("ad".equals(dynamicBean.getType())) {

            //广告
            switch (dynamicBean.getData().getType()) {
                case "1":
                    return InformationArticleBean.InformationType.AD_RIGHT_PICTURE.ordinal();
                case "2":
                    return InformationArticleBean.InformationType.AD_THREE_PICTURE.ordinal();
                case "3":
                    return InformationArticleBean.InformationType.AD_BIG_PICTURE.ordinal();

            }
        }
        return InformationArticleBean.InformationType.DEFAULT.ordinal();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userId must be set here, before onActivityCreated sends the first 263 request with it.
        userId = prefs.getString(PrefKeys.locationProvinceId);
        // Registering in onCreate and unregistering in onDestroy keeps the EventBus registration
        // matched to the fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onLoginRedirect(Class clazz) {
        // onLoginRedirect is reached with several classes; only the class naming this fragment
        // reloads page 1.
        if (clazz.equals(DynamicFragment.class)) {
            loadFirstPage();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        // init runs first because loadFirstPage sends through the requestHelper that init creates.
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadFirstPage() {
        // Setting page to 1 before sending makes handleDynamicList replace the rows and reset the
        // no-more-data state.
        page = 1;
        sendRequest(263, userId, page + "");
    }

    @Override
    protected void init() {
        requestHelper = new InformationRequest(getContext());
        requestHelper.setListener(this);
    }

    private void initViews(View view) {

        noDataView = (NoDataView) view.findViewById(R.id.no_data_view);

        dynamicView = (RecyclerView) view.findViewById(R.id.dynamic_rv);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.dynamic_smart_refresh);
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is advanced before the request so the response is handled as a later page
                // and appended. For example, after page 2 this sends "3".
                page++;
                sendRequest(263, userId, page + "");
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });

        dynamicAdapter = new InformationAdapter(getContext());
        dynamicAdapter.setItemActionListener(this);
        dynamicAdapter.setPicturesListener(this);
        dynamicView.setLayoutManager(new LinearLayoutManager(getContext()));
        dynamicView.setAdapter(dynamicAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Like taps record the position and send 273 with the row's id. Avatar taps open the
        // author's personal center with the adapter's dealer id.
        if (view.getId() == R.id.dynamic_item_likes_ll) {
            clickedPosition = position;
            sendRequest(273, dynamicAdapter.getIdAt(position));
        } else if (view.getId() == R.id.head_iv) {
            //头像
            PersonageCenterActivity.start(getContext(), dynamicAdapter.getDealerId(position));
        }
    }

    @Override
    public void onItemAction(int type, int position) {
        // Type 1 is an ad tap, and its dtype picks the destination. dtype "1" passes the row's id,
        // while "2" and "3" pass the ad id; any other dtype does nothing.
        if (type == 1) {
            //进入跳转
            String dtype = dynamicAdapter.getDtypeAt(position);
            if (dtype.equals("1")) {
                //专题活动页
                AdvertisingActivity.start(getContext(), dynamicAdapter.getIdAt(position));
            } else if (dtype.equals("2")) {
                //商品详情
                ProductDetailsActivity.start(getContext(),dynamicAdapter.getAdidAt(position));
            } else if (dtype.equals("3")) {
                //品牌专题页
                BrandActivity.start(getContext(), dynamicAdapter.getAdidAt(position));
            }
        } else {
            // For non-ad taps, rows with the DYNAMIC_VIDEO view type open the video detail screen
            // and every other row opens DynamicDetailsActivity; both receive the row's id.
            if (dynamicAdapter.getItemViewType(position) == InformationArticleBean.InformationType.DYNAMIC_VIDEO.ordinal()){
                //视频
                DynamicDetailsVideoActivity.start(getContext(), dynamicAdapter.getIdAt(position));
            }else {
                //文章
                DynamicDetailsActivity.launch(getContext(), dynamicAdapter.getIdAt(position));
            }
        }
    }

    @Override
    public void showImage(ImageView imageView, List<ImageView> imageViewList, List<String> urlList) {

    }

    @Override
    public void onImagePreview(int clickedIndex, List<String> urlList, FullImageInfo fullImageInfo) {
        // The photo screen gets the URL list, the tapped index and the FullImageInfo.
        // overridePendingTransition(0, 0) right after starting it turns off the default activity
        // transition animation.
        InformationPhotoActivity.start(getContext(), urlList, clickedIndex, fullImageInfo);
        getActivity().overridePendingTransition(0, 0);

    }


}
