/*
 * Shows another user's profile page: a header with portrait, name, follow and fan counts and a
 * follow button, plus a paged list of that user's posts and ads. onCreate reads the user id from
 * the "id" extra and the province id from prefs, then requests the profile; showPersonageInfo
 * fills the header and only then calls loadFirstPage, so isSelf is set before any post is
 * converted. Every reply comes back through handleResponse keyed by the request type, and
 * pageNumber decides whether a list reply replaces or extends the adapter. clickedPosition, set in
 * onItemClick, tells the like and delete replies which row to update.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.information.InformationAdapter;
import com.melvira.dealer.information.viewholder.BaseInformationViewHolder;
import com.melvira.dealer.activity.qiugou.QiugouDetailsActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.DynamicBean;
import com.melvira.dealer.bean.InformationArticleBean;
import com.melvira.dealer.bean.InformationLikesBean;
import com.melvira.dealer.bean.PersonageCenterBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.InformationController;
import com.melvira.dealer.listener.OnScrollListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.HomeScrollView;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:个人主页
 * </p>
 *
 */
public class PersonageCenterActivity extends BaseActivity implements View.OnClickListener,
        BaseInformationViewHolder.OnItemActionListener,
        MessagePicturesLayout.OnPictureClickListener {

    private SmartRefreshLayout refreshLayout;
    private HomeScrollView scrollView;
    private FrameLayout headFrame;
    private TextView nameText, followLineView, followCountText, fansCountText, dynamicAllText, followButton, topFollowButton, dynamicTopAllText;
    private CircleImageView headImage;
    private RelativeLayout headLayout, dynamicTopAllLayout, dynamicAllLayout;
    private RecyclerView dynamicRecycler;
    private InformationAdapter dynamicAdapter;
    private TopBarView topBar;
    private NoDataView noDataView;

    /**
     * Row index of the last item click; the like (273) and delete (295) replies act on this row,
     * so it must not change while their requests are pending.
     */
    private int clickedPosition;
    /**
     * Post total shown in both "全部动态(n)" labels; set from the profile reply and lowered by one on
     * each delete reply.
     */
    private int dynamicCount;
    private boolean isSelf;
    private String personageId = "";
    private String provinceId = "";

    /**
     * Fixed value sent as the type argument of every post-list request; nothing in this class
     * changes it.
     */
    private String dynamicType = "1";

    /**
     * One-based page of the post list; 1 means the next list reply replaces the adapter contents,
     * and anything higher means it is appended.
     */
    private int pageNumber = 1;

    private ArrayList<InformationArticleBean> dynamicList;

    /**
     * Passes the user id under the "id" key, which initData reads back as personageId.
     */
    public static final void start(Context context, String userId) {
        Intent intent = new Intent(context, PersonageCenterActivity.class);
        intent.putExtra("id", userId);
        context.startActivity(intent);
    }

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personage_center);

        // Views are bound first because the response handlers write into them; the presenter is
        // attached before requestProfile() issues the first request.
        initViews();
        initData();
        initPresenter();
        requestProfile();
    }

    /**
     * Resets paging and asks for page 1; used by pull-to-refresh, after the profile arrives, and
     * when the last remaining post is deleted.
     */
    private void loadFirstPage() {
        pageNumber = 1;
        requestData(263, provinceId, dynamicType, personageId, pageNumber + "");
    }

    /**
     * Request type 276, whose reply handleResponse routes to showPersonageInfo, which then starts
     * the post list.
     */
    private void requestProfile() {
        requestData(276, personageId);
    }

    @Override
    protected void initPresenter() {
        presenter = new InformationController(this);
        presenter.setListener(this);
    }

    private void initData() {
        // If these prefs hold nothing, the fields keep their empty-string defaults only as far as
        // the getters return non-null.
        provinceId = prefs.getString(PrefKeys.locationProvinceId);
        personageId = getIntent().getStringExtra("id");
    }

    private void initViews() {
        noDataView = findViewById(R.id.no_data_view);
        refreshLayout = findViewById(R.id.personage_smart_refresh);
        scrollView = findViewById(R.id.personage_scroll_view);
        headFrame = findViewById(R.id.personage_head_fl);
        nameText = findViewById(R.id.personage_name_tv);
        followLineView = findViewById(R.id.personage_follow_line_view);
        followCountText = findViewById(R.id.personage_follow_count_tv);
        dynamicAllText = findViewById(R.id.personage_dynamic_all_tv);
        headImage = findViewById(R.id.personage_head_iv);
        fansCountText = findViewById(R.id.personage_follow_fans_tv);
        followButton = findViewById(R.id.personage_follow_tv);
        followButton.setOnClickListener(this);
        dynamicRecycler = findViewById(R.id.personage_dynamic_rv);
        dynamicRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        dynamicAdapter = new InformationAdapter(this);
        dynamicRecycler.setAdapter(dynamicAdapter);
        dynamicAdapter.setItemActionListener(this);
        dynamicAdapter.setPicturesListener(this);
        headLayout = findViewById(R.id.personage_head_rl);
        topBar = findViewById(R.id.personage_top_bar);
        dynamicTopAllText = findViewById(R.id.personage_dynamic_top_all_tv);
        topFollowButton = findViewById(R.id.personage_top_follow_tv);
        topFollowButton.setOnClickListener(this);
        dynamicTopAllLayout = findViewById(R.id.personage_dynamic_top_all_rl);
        dynamicAllLayout = findViewById(R.id.personage_dynamic_all_rl);

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                //上拉加载
                pageNumber++;
                requestData(263, provinceId, dynamicType, personageId, pageNumber + "");
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新
                loadFirstPage();
            }
        });
        scrollView.setIScrollChangedListener(new OnScrollListener() {
            @Override
            public void onScrolled(int x, int y, int oldX, int oldY) {
                // The compact top bar appears once the scroll passes half the header height; with
                // a 400 px header it shows after scrolling more than 200 px.
                if (y > headLayout.getMeasuredHeight() / 2) {
                    topBar.setVisibility(View.VISIBLE);
                } else {
                    topBar.setVisibility(View.GONE);
                }
                // Compares screen positions of the in-page "all posts" row and its pinned copy;
                // once the scrolling row reaches or passes the pinned row's y, the pinned copy is
                // shown so the label stays visible.
                int[] dynamicTopAllLicationOnScreen = new int[2];
                int[] dynamicAllLicationOnScreen = new int[2];
                dynamicTopAllLayout.getLocationOnScreen(dynamicTopAllLicationOnScreen);
                dynamicAllLayout.getLocationOnScreen(dynamicAllLicationOnScreen);
                if (dynamicAllLicationOnScreen[1] <= dynamicTopAllLicationOnScreen[1]) {
                    dynamicTopAllLayout.setVisibility(View.VISIBLE);
                } else {
                    dynamicTopAllLayout.setVisibility(View.GONE);
                }
            }
        });
        // Posted so it runs after layout, when dynamicAllLayout has a real position and measured
        // height.
        noDataView.post(new Runnable() {
            @Override
            public void run() {
                int screenHeight = ScreenUtils.getScreenHeight(PersonageCenterActivity.this);
                int[] dynamicAllLicationOnScreen = new int[2];
                dynamicAllLayout.getLocationOnScreen(dynamicAllLicationOnScreen);
                int dynamicAllHeight = dynamicAllLayout.getMeasuredHeight();

                ViewGroup.LayoutParams layoutParams = noDataView.getLayoutParams();
                // Fills the space below the "all posts" row down to the screen bottom; with a 1920
                // px screen, the row at y 800 and 100 px tall, the empty view and the list minimum
                // are both 1020 px.
                layoutParams.height = screenHeight - (dynamicAllLicationOnScreen[1] + dynamicAllHeight);
                noDataView.setLayoutParams(layoutParams);
                dynamicRecycler.setMinimumHeight(screenHeight - (dynamicAllLicationOnScreen[1] + dynamicAllHeight));
            }
        });
    }

    @Override
    protected void handleResponse(int type, BaseBean bean) {
        // Routes each reply by the request type it was issued with; unknown types are ignored.
        switch (type) {
            case 263:
                showDynamicList(bean);
                break;
            case 276:
                showPersonageInfo(bean);
                break;
            case 273:
                updateLikes(bean);
                break;
            case 295:
                tipDialog.setMessage(bean.getMsg());
                showTip();
                // With one row left, deleting it reloads page 1 so showDynamicList can switch to
                // the empty view; otherwise only the clicked row is removed.
                if (dynamicAdapter.getItemCount() == 1) {
                    loadFirstPage();
                } else {
                    dynamicAdapter.removeItem(clickedPosition);
                }
                // Kept in step locally rather than re-requesting the profile; a count of 5 becomes
                // "(4)" on both labels.
                dynamicCount--;
                dynamicAllText.setText("全部动态" + "(" + dynamicCount + ")");
                dynamicTopAllText.setText("全部动态" + "(" + dynamicCount + ")");
                break;
            case 145:
                showFollowResult(bean);
                break;
            default:
                break;
        }
    }

    private void showFollowResult(BaseBean<InformationLikesBean> bean) {
        InformationLikesBean likesBean = bean.getResult();
        // The reply's type is the new state: 1 means now following, any other value means
        // unfollowed, and both buttons show the same label.
        tipDialog.setMessage(likesBean.getType() == 1 ? "关注成功!" : "取消关注成功");
        showTip();
        followButton.setText(likesBean.getType() == 1 ? "√ 已关注" : "+ 关注");
        topFollowButton.setText(likesBean.getType() == 1 ? "√ 已关注" : "+ 关注");
    }

    private void updateLikes(BaseBean<InformationLikesBean> bean) {
        InformationLikesBean likesBean = bean.getResult();
        //更新条目
        if (likesBean.getType() == 1) {
            dynamicAdapter.updateLikes(clickedPosition, 1, likesBean.getTotal());
        } else if (likesBean.getType() == 2) {
            dynamicAdapter.updateLikes(clickedPosition, 0, likesBean.getTotal());
        }
    }

    private void showDynamicList(BaseBean<List<DynamicBean>> bean) {
        // A fresh list on every reply, so it holds only this page's items for setItems or addItems.
        dynamicList = new ArrayList<>();
        // Page 1 replaces the adapter contents or shows the empty view; later pages append.
        if (pageNumber == 1) {
            List<DynamicBean> dynamicBeans = bean.getResult();
            if (dynamicBeans == null || dynamicBeans.size() == 0) {
                dynamicRecycler.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                convertDynamics(dynamicBeans);
                dynamicAdapter.setItems(dynamicList);
                dynamicRecycler.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // Clears a previous "no more data" state so load-more works again after a refresh.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            List<DynamicBean> dynamicBeans = bean.getResult();
            // An empty later page ends paging: load-more stays disabled until a page-1 reply calls
            // resetNoMoreData.
            if (dynamicBeans == null || dynamicBeans.size() == 0) {
                showToast("没有更多数据了!");
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                convertDynamics(dynamicBeans);
                dynamicAdapter.addItems(dynamicList);
                refreshLayout.finishLoadmore();
            }
        }
    }

    /**
     * Maps each server DynamicBean into an InformationArticleBean for the adapter and adds it to
     * dynamicList. Every item gets type, id, images, nickname and the isSelf flag; "dynamic" items
     * also get counts, content, author and like state, "ad" items get ad id, dtype, time and
     * title, and any other kind keeps only the common fields.
     */
    private void convertDynamics(List<DynamicBean> dynamicBeans) {
        for (int i = 0; i < dynamicBeans.size(); i++) {
            DynamicBean dynamicBean = dynamicBeans.get(i);
            InformationArticleBean bean = new InformationArticleBean();
            bean.setType(getInformationType(dynamicBean));
            DynamicBean.DataBean dataBean = dynamicBean.getData();
            bean.setId(dataBean.getId());
            bean.setPersonage(isSelf);
            bean.setImgs(dataBean.getImgs());
            bean.setNicename(dataBean.getNicename());
            if ("dynamic".equals(dynamicBean.getType())) {
                bean.setCcount(dataBean.getComment());
                bean.setContent(dataBean.getContent());
                bean.setCreated(dataBean.getCreated());
                bean.setDealer_id(dataBean.getXiongju_id());
                // The liked value is stored as a string, so 1 becomes "1".
                bean.setLiked(dataBean.getLiked() + "");
                bean.setLikes(dataBean.getLikes());
                bean.setProtrait(dataBean.getPortrait());
                bean.setRcount(dataBean.getRead());
            } else if ("ad".equals(dynamicBean.getType())) {
                bean.setAdid(dataBean.getAdid());
                bean.setDtype(dataBean.getDtype());
                bean.setCreated(dataBean.getTime());
                bean.setAd_title(dataBean.getTitle());
            }

            dynamicList.add(bean);
        }
    }

    /**
     * Turns the data's string type into an adapter view type: "1" picture, "2" video, anything
     * else DEFAULT. The enum ordinal is what onItemAction later compares with getItemViewType.
     */
    private int getInformationType(DynamicBean dynamicBean) {
        int type;
        switch (dynamicBean.getData().getType()) {
            case "1":
                type = InformationArticleBean.InformationType.DYNAMIC_PICTURE.ordinal();
                break;
            case "2":
                type = InformationArticleBean.InformationType.DYNAMIC_VIDEO.ordinal();
                break;
            default:
                type = InformationArticleBean.InformationType.DEFAULT.ordinal();
                break;
        }
        return type;
    }

    private void showPersonageInfo(BaseBean<PersonageCenterBean> bean) {
        PersonageCenterBean personageCenterBean = bean.getResult();
        if (personageCenterBean != null) {
            // An empty or missing portrait falls back to the bundled default image; otherwise the
            // URL gets the 120 px thumbnail suffix.
            if (personageCenterBean.getPortrait() != null && !personageCenterBean.getPortrait().equals("")) {
                ImageLoader.getInstance(PersonageCenterActivity.this).displayImage(personageCenterBean.getPortrait() + ApiEndpoints.thumb120Suffix, headImage);
            } else {
                headImage.setImageDrawable(getResources().getDrawable(R.drawable.mine_photo));
            }

            topBar.setTitleText(personageCenterBean.getNicename());
            nameText.setText(personageCenterBean.getNicename());

            followCountText.setText("关注 " + personageCenterBean.getFollow());
            fansCountText.setText("粉丝 " + personageCenterBean.getFans());
            dynamicCount = personageCenterBean.getDynamic();
            dynamicAllText.setText("全部动态" + "(" + dynamicCount + ")");
            dynamicTopAllText.setText("全部动态" + "(" + dynamicCount + ")");

            followButton.setText(personageCenterBean.getIsfollow() == 1 ? "√ 已关注" : "+ 关注");
            topFollowButton.setText(personageCenterBean.getIsfollow() == 1 ? "√ 已关注" : "+ 关注");

            // getSelf() == 1 means the page is the viewer's own, so both follow buttons are
            // hidden.
            followButton.setVisibility(personageCenterBean.getSelf() == 1 ? View.GONE : View.VISIBLE);
            topFollowButton.setVisibility(personageCenterBean.getSelf() == 1 ? View.GONE : View.VISIBLE);

            isSelf = personageCenterBean.getSelf() == 1;
        }
        // Runs even when the profile result is null, so the post list is still requested; isSelf
        // then keeps its earlier value.
        loadFirstPage();
    }

    @Override
    public void showImage(ImageView imageView, List<ImageView> imageViews, List<String> pictures) {

    }

    @Override
    public void onImagePreview(int position, List<String> imagePaths, FullImageInfo fullImageInfo) {
        InformationPhotoActivity.start(PersonageCenterActivity.this, imagePaths, position, fullImageInfo);
        // Zero animation ids turn off the default activity transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onItemClick(View view, int position) {
        clickedPosition = position;
        // The like area toggles the like for this row's id, and the delete icon asks for
        // confirmation before sending the delete; any other click opens the post details.
        if (view.getId() == R.id.dynamic_item_likes_ll) {
            requestData(273, dynamicAdapter.getIdAt(position));
        } else if (view.getId() == R.id.dynamic_delete_iv) {
            new ConfirmTipPopup.ConfirmTipBuilder(PersonageCenterActivity.this).setMessage("是否删除这条动态?").setConfirmListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    requestData(295, dynamicAdapter.getIdAt(position));
                }
            }).show();
        } else {
            DynamicDetailsActivity.launch(this, dynamicAdapter.getIdAt(position));
        }
    }

    @Override
    public void onItemAction(int actionType, int position) {
        switch (actionType) {
            case 1://点击广告
                // Ad rows choose their screen by dtype "1", "2" or "3"; any other dtype does
                // nothing.
                String dtype = dynamicAdapter.getDtypeAt(position);
                if (dtype.equals("1")) {//广告
                    AdvertisingActivity.start(this, dynamicAdapter.getAdidAt(position));
                } else if (dtype.equals("2")) {//商品
                    ProductDetailsActivity.start(this, dynamicAdapter.getAdidAt(position));
                } else if (dtype.equals("3")) {//品牌
                    BrandActivity.start(this, dynamicAdapter.getAdidAt(position));
                }
                break;
            case 2://资讯
                if (dynamicAdapter.isVideoAt(position)) {
                    InformationVideoDetailsActivity.start(this, dynamicAdapter.getIdAt(position));
                } else {
                    InfoDetailsActivity.start(this, dynamicAdapter.getIdAt(position), false);
                }
                break;
            case 3://动态进入动态详情
                // Compares against the ordinal set by getInformationType, so "2" rows open the
                // video details and all others the normal details.
                if (dynamicAdapter.getItemViewType(position) == InformationArticleBean.InformationType.DYNAMIC_VIDEO.ordinal()) {
                    DynamicDetailsVideoActivity.start(this, dynamicAdapter.getIdAt(position));
                } else {
                    DynamicDetailsActivity.launch(this, dynamicAdapter.getIdAt(position));
                }
                break;
            case 4://求购
                QiugouDetailsActivity.launch(this, 1, dynamicAdapter.getIdAt(position));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        String token = prefs.getString(PrefKeys.token);
        switch (v.getId()) {
            case R.id.personage_top_follow_tv:
            case R.id.personage_follow_tv:
                // No stored token means not logged in: the popup's confirm opens the login screen,
                // and nothing is sent.
                if (token == null || "".equals(token)) {
                    new ConfirmTipPopup.ConfirmTipBuilder(PersonageCenterActivity.this).setMessage("请先登录").setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.start(PersonageCenterActivity.this, true);
                        }
                    }).show();
                } else {
                    requestData(145, personageId);
                }
                break;
        }
    }
}
