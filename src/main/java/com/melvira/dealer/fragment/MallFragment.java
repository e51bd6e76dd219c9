/*
 * Runs the mall home screen. Request code 136 loads a list of mall sections into a RecyclerView.
 * For each section of type "infinite", goods are fetched page by page with code 312 and appended
 * below. currentMall and page are shared by showMalls and load-more, and the adapter is replaced
 * with a new, empty one before each full reload (refresh, logout, login redirect). Scroll
 * callbacks drive the back-to-top button, the host activity's bottom bar and the sliding activity
 * button. EventBus events, received between onCreate and onDestroy, set the activity button's
 * visibility, reload after logout and scroll to the recommended goods.
 */
package com.melvira.dealer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.mall.adapter.MallAdapter;
import com.melvira.dealer.activity.ActivatedForActivity;
import com.melvira.dealer.activity.CameraSearchActivity;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.activity.SearchActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.controller.MallController;
import com.melvira.dealer.model.VisibilityHolder;
import com.melvira.dealer.model.FlagHolder;
import com.melvira.dealer.model.LogoutEvent;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.SlideAnimator;
import com.melvira.dealer.utils.StatusBarUtils;
import com.zenvidex.imlib.util.MessageNotifier;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 商城
 */
public class MallFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout topBar;
    private ImageView backTopButton;
    private LinearLayout searchLayout;
    private RecyclerView recyclerView;
    private MallAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private boolean firstLoad = true;
    /**
     * The previous RecyclerView scroll state. It is used to tell a new drag apart from a drag that
     * starts while the list is still settling.
     */
    private int scrollState = 0;
    /**
     * True while the activity button is slid out of view. A tap then slides it back in instead of
     * opening the activity screen.
     */
    private boolean activeBtnHidden = false;
    private ImageView activeButton;
    private ImageView cameraButton;
    private ImageView messageButton;
    private TextView unreadCount;
    private int firstInfiniteIndex;
    /**
     * Index in mallList of the infinite section, set in showMalls. onScrolled uses it to switch
     * off the bottom bar near that section.
     */
    private int infiniteIndex;
    private List<MallBean> mallList;
    /**
     * The mall sent with every 312 request. showMalls assigns it while scanning mallList.
     */
    private MallBean currentMall;
    /**
     * One-based page of goods for load-more. showMalls resets it to 1 and load-more raises it
     * before each request.
     */
    private int page = 1;

    public static MallFragment newInstance() {
        return new MallFragment();
    }

    @Override
    protected void onSuccess(int requestCode, BaseBean data) {
        // 136 delivers the sections and 312 delivers a page of goods. The first infinite page and
        // every later page both arrive as 312.
        switch (requestCode) {
            case 136:
                showMalls(data);
                break;
            case 312:
                showMoreGoods(data);
                break;
        }
    }

    private void showMoreGoods(BaseBean<List<MallBean>> data) {
        List<MallBean> moreItems = data.getResult();

        // Because the first goods page also arrives here, an empty first page also stops load-more
        // and shows the toast.
        if (moreItems == null || moreItems.size() == 0) {
            Toast.makeText(context, "暂无更多数据", Toast.LENGTH_SHORT).show();
            refreshLayout.finishLoadmoreWithNoMoreData();
            return;
        }

        // Appends the goods after the rows already in the adapter, so they follow the sections.
        adapter.addItems(data.getResult());
        refreshLayout.finishLoadmore();
    }

    /**
     * 显示商城列表，并为无限流加载第一页商品
     */
    private void showMalls(BaseBean<List<MallBean>> data) {
        mallList = data.getResult();
        // A null or empty result leaves the adapter untouched. After a refresh, that adapter is
        // the new, empty one.
        if (mallList != null && mallList.size() != 0) {
            adapter.setItems(mallList);
        }

        // For each infinite section, the method records its index, restarts paging at 1 and
        // requests page 1 for it. For example, with types [banner, infinite, grid], infiniteIndex
        // becomes 1 and one 312 request is sent.
        for (int i = 0; mallList != null && i < mallList.size(); i++) {
            currentMall = mallList.get(i);
            if (currentMall.getType().equals("infinite")) {
                infiniteIndex = i;
                firstInfiniteIndex = i;
                page = 1;
                // 加载首页数据
                sendRequest(312, currentMall, "" + page);
                // refreshLayout.setEnableLoadmore is called once for every mall, so the value passed
                // for the last mall in the list is the one that remains.
                refreshLayout.setEnableLoadmore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
            }
        }

        // 取消刷新动画
        refreshLayout.finishRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the @Subscribe methods receive events
        // only while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onLoginRedirect(Class target) {
        // Reacts only when the redirect targets this class. The new adapter drops the old rows
        // before the reload.
        if (target.equals(MallFragment.class)) {
            adapter = new MallAdapter(getContext());
            recyclerView.setAdapter(adapter);
            loadMalls();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mall_layout, null);
        initViews(root);
        return root;
    }

    /**
     * 激活后回调
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        // init comes first so that requestHelper exists before loadMalls sends code 136.
        loadMalls();
    }

    private void loadMalls() {
        sendRequest(136);
    }

    @Override
    protected void init() {
        requestHelper = new MallController(getContext());
        requestHelper.setListener(this);
    }

    /**
     * Exposes the camera button view to code outside this fragment.
     */
    public ImageView getCameraButton() {
        return cameraButton;
    }

    private void initViews(View root) {
        topBar = (RelativeLayout) root.findViewById(R.id.home_top_bar);
        backTopButton = (ImageView) root.findViewById(R.id.mall_back_top_iv);
        backTopButton.setOnClickListener(this);
        cameraButton = (ImageView) root.findViewById(R.id.camera_iv);
        cameraButton.setOnClickListener(this);
        activeButton = (ImageView) root.findViewById(R.id.active_btn);
        activeButton.setOnClickListener(this);
        root.findViewById(R.id.mall_scanner_iv).setOnClickListener(this);
        messageButton = (ImageView) root.findViewById(R.id.mall_message_iv);
        unreadCount = root.findViewById(R.id.tv_read_count);
        messageButton.setOnClickListener(this);
        searchLayout = (LinearLayout) root.findViewById(R.id.home_search_ll);
        searchLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) root.findViewById(R.id.home_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MallAdapter(getContext());

        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });

        recyclerView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.home_smart_refresh);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            // 下拉刷新
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Swaps in a new, empty adapter, so old sections and goods disappear before the
                // reload. showMalls ends the refresh animation.
                adapter = new MallAdapter(getContext());
                recyclerView.setAdapter(adapter);
                loadMalls();
            }

            // 加载更多
            @Override
            public void onLoadmore(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Raises the page before requesting it. For example, after the first goods page, a
                // pull-up sends "2" with currentMall.
                page++;
                sendRequest(312, currentMall, "" + page);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当激活按钮显示 && RecyclerView处于拖动 三种情况下，激活按钮隐藏
                if (scrollState != RecyclerView.SCROLL_STATE_SETTLING && newState == RecyclerView.SCROLL_STATE_DRAGGING && !activeBtnHidden) {
                    SlideAnimator.slideOut(activeButton);
                    activeBtnHidden = true;
                }
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast relies on the LinearLayoutManager set in initViews.
                int firstVisibleIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // 控制显示或隐藏底部按钮
                if (firstVisibleIndex == 0) {
                    ((MainActivity) getActivity()).setBottomBarEnabled(true);
                    // At the top row, the bottom bar is switched back on and the back-to-top
                    // button is hidden.
                    backTopButton.setVisibility(View.GONE);
                }

                // Switches the bottom bar off while the first visible row is within one row of the
                // infinite section. For example, with infiniteIndex 3, rows 2 to 4 switch it off.
                // This runs after the top-row check, so it wins when infiniteIndex is 0 or 1.
                if (mallList != null && infiniteIndex < mallList.size()
                        && "infinite".equals(mallList.get(infiniteIndex).getType())
                        && Math.abs(firstVisibleIndex - infiniteIndex) <= 1) {
                    ((MainActivity) getActivity()).setBottomBarEnabled(false);
                }

                // The back-to-top button appears only once the first visible row index is above
                // 12, that is, from row 13 on.
                if (firstVisibleIndex > 12) {
                    backTopButton.setVisibility(View.VISIBLE);
                } else {
                    backTopButton.setVisibility(View.GONE);
                }

            }
        });

        // 动态设置顶部bar边距
        int barHeight = StatusBarUtils.getStatusBarHeight(getContext());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        params.setMargins(0, barHeight, 0, 0);
        topBar.setLayoutParams(params);
        // 小红点
        MessageNotifier.getInstance().setListener(new MessageNotifier.OnUnreadCountListener() {
            @Override
            public void onUnreadCountChanged(int unreadCount) {
                // 0 hides the badge, a count above 99 shows "..", and any other count is shown as
                // a number, for example 7 shows "7". The parameter shadows the field, which is why
                // MallFragment.this is used.
                if (unreadCount == 0) {
                    MallFragment.this.unreadCount.setVisibility(View.GONE);
                } else if (unreadCount > 99) {
                    MallFragment.this.unreadCount.setVisibility(View.VISIBLE);
                    MallFragment.this.unreadCount.setText("..");
                } else {
                    MallFragment.this.unreadCount.setVisibility(View.VISIBLE);
                    MallFragment.this.unreadCount.setText(unreadCount + "");
                }
            }
        });
    }


    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mall_back_top_iv:
                // Jumps straight to the first row without a smooth scroll.
                recyclerView.scrollToPosition(0);
                break;
            case R.id.camera_iv:
                CameraSearchActivity.start(getContext());
                break;

            case R.id.mall_message_iv:
                openMessageCenter();
                break;

            case R.id.mall_scanner_iv:
                // The scanner opens only if every permission in permissions is already granted.
                // Otherwise EasyPermissions asks for them with the rationale string, and this
                // method does not open the scanner.
                if (EasyPermissions.hasPermissions(getContext(), permissions)) {
                    openScanner();
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.permission_camera_need), requestCode, permissions);
                }
                break;
            case R.id.home_search_ll:
                startActivityOf(getContext(), SearchActivity.class);
                break;

            // 活动
            case R.id.active_btn:
                // A tap on a hidden button only slides it back in. Only a tap on a visible button
                // opens the activity screen.
                if (activeBtnHidden) {
                    SlideAnimator.slideIn(activeButton);
                    activeBtnHidden = false;
                } else {
                    ActivatedForActivity.start(getContext());
                }
                break;
        }
    }


    /**
     * 控制活动按钮的显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showActiveBtn(VisibilityHolder holder) {
        // The visibility is passed straight in, so senders must give View.VISIBLE,
        // INVISIBLE or GONE.
        activeButton.setVisibility(holder.getVisibility());
    }

    /**
     * 退出登陆
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitLogin(LogoutEvent event) {
        // After logout, the fragment reloads with a new, empty adapter, the same way a pull-down
        // refresh does.
        adapter = new MallAdapter(getContext());
        recyclerView.setAdapter(adapter);
        loadMalls();
    }


    /**
     * 切换推荐状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toRecommend(FlagHolder holder) {
        // Needs mallList to be loaded first. When selected, the view scrolls to the row after each
        // infinite section, for example to row 3 for a section at index 2, and the last such
        // scroll wins. When not selected, it scrolls to row 0.
        RecyclerView.LayoutManager mangager = recyclerView.getLayoutManager();
        for (int i = 0; i < mallList.size(); i++) {
            if (holder.isSelected()) {
                if ("infinite".equals(mallList.get(i).getType())) {
                    mangager.scrollToPosition(i + 1);
                }
            } else {
                mangager.scrollToPosition(0);
            }
        }
    }
}
