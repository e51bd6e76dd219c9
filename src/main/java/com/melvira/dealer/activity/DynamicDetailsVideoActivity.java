package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.CommentAdapter;
import com.melvira.dealer.adapter.DynamicLikesAdapter;
import com.melvira.dealer.bean.AddCommentBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.DynamicDetailsBean;
import com.melvira.dealer.bean.DynamicLikesBean;
import com.melvira.dealer.bean.InformationCommentBean;
import com.melvira.dealer.bean.InformationLikesBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.CommentPresenter;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.OnScrollListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.ImageWatcherHelper;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.utils.KeyboardUtils;
import com.melvira.dealer.view.HomeScrollView;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.enity.FullImageInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DynamicDetailsVideoActivity extends BaseActivity implements View.OnClickListener, MessagePicturesLayout.OnPictureClickListener {

    private ImageWatcher imageWatcher;
    private ImageWatcherHelper imageWatcherHelper;
    private final String sourceType = "1";

    private CircleImageView headImage;
    private ImageView headVipImage;
    private LinearLayout videoContainer;
    private RelativeLayout contentLayout;
    private TextView nameText;
    private TextView timeText;
    private LinearLayout readCountLayout;
    private TextView readCountText;
    private View topIndicatorLayout;
    private View bottomIndicatorLayout;
    private HomeScrollView scrollView;
    private JZVideoPlayerStandard videoPlayer;
    private TextView followText;
    private TextView contentText;
    private TextView topCommentText;
    private View topCommentView;
    private RelativeLayout topCommentLayout;
    private TextView topLikesText;
    private View topLikesView;
    private RelativeLayout topLikesLayout;
    private TextView bottomCommentText;
    private View bottomCommentView;
    private RelativeLayout bottomCommentLayout;
    private TextView bottomLikesText;
    private View bottomLikesView;
    private RelativeLayout bottomLikesLayout;
    private RecyclerView recyclerView;
    private NoDataView noDataView;
    private View commentLayout;
    private EditText commentInput;
    private TextView sendButton;

    private CommentAdapter commentAdapter;//评论adapter
    private DynamicLikesAdapter likesAdapter;//点赞adapter

    private String dynamicId = "";
    private DynamicDetailsBean details;
    private static int pendingRequestType;
    private int clickedPosition;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, DynamicDetailsVideoActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int requestType, BaseBean baseBean) {
        switch (requestType) {
            case 264:
                handleDetails(baseBean);
                break;
            case 265:
                handleCommentList(baseBean);
                break;
            case 272:
                handleLikesList(baseBean);
                break;
            case 274:
                onCommentSent(baseBean);
                break;
            case 257:
                AddCommentBean commentBean = (AddCommentBean) baseBean.getResult();
                topCommentText.setText("评论 " + commentBean.getTotal());
                bottomCommentText.setText("评论 " + commentBean.getTotal());
                newTipBuilder(baseBean.getMsg());
                commentAdapter.removeItem(clickedPosition);
                if (commentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
                break;
            case 275:
                handleFollowResult(baseBean);
                break;
            default:
                break;
        }
    }

    private void onCommentSent(BaseBean baseBean) {
        AddCommentBean bean = (AddCommentBean) baseBean.getResult();
        topCommentText.setText("评论 " + bean.getTotal());
        bottomCommentText.setText("评论 " + bean.getTotal());
        newTipBuilder(baseBean.getMsg());
        commentInput.setText("");
        topCommentLayout.performClick();
    }

    private void handleFollowResult(BaseBean<InformationLikesBean> baseBean) {
        InformationLikesBean result = baseBean.getResult();
        newTipBuilder(result.getType() == 1 ? "关注成功!" : "取消关注成功!");
        followText.setSelected(result.getType() == 1);
        followText.setText(result.getType() == 1 ? "√ 已关注" : "+ 关注");
    }

    private void handleLikesList(BaseBean<List<DynamicLikesBean>> baseBean) {
        List<DynamicLikesBean> results = baseBean.getResult();
        if (results == null || results.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setAdapter(likesAdapter);
            likesAdapter.setItems(results);
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    private void handleCommentList(BaseBean<List<InformationCommentBean>> baseBean) {
        List<InformationCommentBean> results = baseBean.getResult();
        if (results == null || results.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setAdapter(commentAdapter);
            commentAdapter.setItems(results);
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    private void handleDetails(BaseBean<DynamicDetailsBean> baseBean) {
        details = baseBean.getResult();
        if (details != null) {
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setUp(details.getVideo(), JZVideoPlayer.SCREEN_WINDOW_NORMAL);//设置视频地址
            videoPlayer.startButton.performClick();
            videoPlayer.backButton.setVisibility(View.VISIBLE);
            videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            if (details.getSelf() == 1) {
                //如果是用户本人
                readCountLayout.setVisibility(View.VISIBLE);
                followText.setVisibility(View.GONE);
                readCountText.setText(details.getRead());
            } else {
                readCountLayout.setVisibility(View.GONE);
                followText.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance(this).displayImage(details.getPortrait() + ApiEndpoints.thumb80Suffix, headImage);//头像
            nameText.setText(details.getNicename());//名字

            String createdTime = details.getCreated() + "000";
            timeText.setText(DateUtils.formatTimestamp(createdTime, "MM月dd日"));//设置动态时间
            followText.setSelected(details.getFollow() == 1);//当前关注状态
            followText.setText(details.getFollow() == 1 ? "√ 已关注" : "+ 关注");//当前关注状态

            contentText.setText(details.getContent());//设置内容

            topCommentText.setText("评论 " + details.getComment());//评论数
            topLikesText.setText("赞 " + details.getLikes());//赞

            bottomCommentText.setText("评论 " + details.getComment());//评论数
            bottomLikesText.setText("赞 " + details.getLikes());//赞
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        setContentView(R.layout.activity_dynamic_details_video);

        initViews();//初始化
        readIntent();//获取传递的参数
        initPresenter();//初始化presenter
        loadDetails();//获取数据
        topCommentLayout.performClick();//默认显示评论列表

    }

    private void loadDetails() {
        requestData(264, dynamicId);
    }

    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void initPresenter() {
        presenter = new CommentPresenter(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        dynamicId = getIntent().getStringExtra("id");
    }

    private void initViews() {
        headVipImage = (ImageView) findViewById(R.id.head_v);
        headImage = (CircleImageView) findViewById(R.id.head_iv);
        videoContainer = (LinearLayout) findViewById(R.id.dynamic_details_video_container_ll);
        contentLayout = (RelativeLayout) findViewById(R.id.dynamic_details_content_rl);
        topIndicatorLayout = findViewById(R.id.dynamic_indicator_top_layout);//顶部指示器
        bottomIndicatorLayout = findViewById(R.id.dynamic_indicator_bottom_layout);//底部指示器
        scrollView = (HomeScrollView) findViewById(R.id.dynamic_scroll_view);
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.dynamic_details_video_player);//视频播放器
        nameText = (TextView) findViewById(R.id.dynamic_details_name_tv);
        timeText = (TextView) findViewById(R.id.dynamic_details_time_tv);
        followText = (TextView) findViewById(R.id.dynamic_details_follow_tv);
        followText.setOnClickListener(this);
        readCountLayout = (LinearLayout) findViewById(R.id.dynamic_details_read_count_ll);
        readCountText = (TextView) findViewById(R.id.dynamic_details_read_count_tv);
        contentText = (TextView) findViewById(R.id.dynamic_details_content_tv);
        topCommentText = (TextView) findViewById(R.id.dynamic_details_top_comment_tv);
        topCommentView = findViewById(R.id.dynamic_details_top_comment_view);
        topCommentLayout = (RelativeLayout) findViewById(R.id.dynamic_details_top_comment_rl);
        topCommentLayout.setOnClickListener(this);
        topLikesText = (TextView) findViewById(R.id.dynamic_details_top_likes_tv);
        topLikesView = findViewById(R.id.dynamic_details_top_likes_view);
        topLikesLayout = (RelativeLayout) findViewById(R.id.dynamic_details_top_likes_rl);
        topLikesLayout.setOnClickListener(this);

        bottomCommentText = (TextView) findViewById(R.id.dynamic_details_bottom_comment_tv);
        bottomCommentView = findViewById(R.id.dynamic_details_bottom_comment_view);
        bottomCommentLayout = (RelativeLayout) findViewById(R.id.dynamic_details_bottom_comment_rl);
        bottomCommentLayout.setOnClickListener(this);
        bottomLikesText = (TextView) findViewById(R.id.dynamic_details_bottom_likes_tv);
        bottomLikesView = findViewById(R.id.dynamic_details_bottom_likes_view);
        bottomLikesLayout = (RelativeLayout) findViewById(R.id.dynamic_details_bottom_likes_rl);
        bottomLikesLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.dynamic_details_rv);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        likesAdapter = new DynamicLikesAdapter(this);
        commentAdapter = new CommentAdapter(this);

        imageWatcherHelper = new ImageWatcherHelper(this);
        imageWatcher = imageWatcherHelper.getImageWatcher();

        noDataView = (NoDataView) findViewById(R.id.no_data_view);

        commentLayout = findViewById(R.id.comment_ll);
        commentInput = (EditText) findViewById(R.id.comment_content_edt);
        sendButton = (TextView) findViewById(R.id.comment_send_tv);
        sendButton.setOnClickListener(this);

        /**
         * 删除评论
         */
        commentAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                clickedPosition = position;
                requestData(257, commentAdapter.getCommentId(position));
            }
        });

        /**
         * 监听软键盘
         */
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //获取当前窗口实际的可见区域
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int diff = ScreenUtils.getScreenHeight(DynamicDetailsVideoActivity.this) - r.bottom;//获取键盘高度
                        commentLayout.setTranslationY(-diff);//设置键盘高度
                    }
                });

        /**
         * 顶部指示器
         */
        scrollView.setIScrollChangedListener(new OnScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                int[] topPos = new int[2];
                int[] bottomPos = new int[2];
                topIndicatorLayout.getLocationOnScreen(topPos);
                bottomIndicatorLayout.getLocationOnScreen(bottomPos);
                if (bottomPos[1] <= topPos[1]) {
                    topIndicatorLayout.setVisibility(View.VISIBLE);
                } else {
                    topIndicatorLayout.setVisibility(View.GONE);
                }
            }
        });

        setContentMinHeight();
    }

    /**
     * 根据屏幕高度设置内容区域的最小高度
     */
    private void setContentMinHeight() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;//屏幕宽度（像素）
        int heightPixels = outMetrics.heightPixels;//屏幕高度（像素）
        float density = outMetrics.density;//屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = outMetrics.densityDpi;//屏幕密度dpi（120 / 160 / 240）
        LogUtils.log("h_bl", "屏幕宽度（像素）：" + widthPixels);
        LogUtils.log("h_bl", "屏幕高度（像素）：" + heightPixels);
        LogUtils.log("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        LogUtils.log("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        LogUtils.log("h_bl", "屏幕宽度（dp）：" + ((int) (widthPixels / density)));
        LogUtils.log("h_bl", "屏幕高度（dp）：" + ((int) (heightPixels / density)));

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int maxHeight = ScreenUtils.getScreenHeight(DynamicDetailsVideoActivity.this);
                maxHeight = maxHeight - videoContainer.getMeasuredHeight() - videoPlayer.getMeasuredHeight() - topIndicatorLayout.getMeasuredHeight() - commentLayout.getMeasuredHeight() ;
                LogUtils.log("" + topIndicatorLayout.getMeasuredHeight());
                contentLayout.setMinimumHeight(maxHeight);
            }
        });

    }

    @Override
    public void showImage(ImageView v, List<ImageView> imageList, List<String> urlList) {
        imageWatcher.show(v, imageList, urlList);
    }

    @Override
    public void onImagePreview(int position, List<String> fullUrlList, FullImageInfo imageInfo) {
        //不做处理
    }

    @Override
    public void onClick(View v) {
        String token = prefs.getString(PrefKeys.token);

        switch (v.getId()) {
            case R.id.dynamic_details_follow_tv:
                //设置关注状态
                if (details != null) {
                    requestData(275, details.getXiongju_id());
                }
                break;
            case R.id.dynamic_details_top_comment_rl:
            case R.id.dynamic_details_top_likes_rl:
            case R.id.dynamic_details_bottom_comment_rl:
            case R.id.dynamic_details_bottom_likes_rl:
                switchTab(v.getId());
                break;
            case R.id.comment_send_tv:
                KeyboardUtils.hideKeyboard(commentInput);//隐藏软键盘
                String content = commentInput.getText().toString();
                if (null == content || "".equals(content)) {
                    showToast("请输入评论内容!");
                    return;
                }

                if (null == token || "".equals(token)) {
                    //没有登录提示登录
                    new ConfirmTipPopup.ConfirmTipBuilder(this)
                            .setMessage("请先登录")
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.start(DynamicDetailsVideoActivity.this, true);
                                }
                            }).show();
                    return;
                }
                requestData(274, content, dynamicId);
                break;
        }
    }

    /**
     * 切换评论和点赞
     *
     * @param viewId
     */
    private void switchTab(int viewId) {
        if (viewId == R.id.dynamic_details_top_comment_rl ||
                viewId == R.id.dynamic_details_bottom_comment_rl) {
            //评论列表
            topCommentView.setVisibility(View.VISIBLE);
            bottomCommentView.setVisibility(View.VISIBLE);
            topLikesView.setVisibility(View.GONE);
            bottomLikesView.setVisibility(View.GONE);
            pendingRequestType = 265;
        } else if (viewId == R.id.dynamic_details_top_likes_rl ||
                viewId == R.id.dynamic_details_bottom_likes_rl) {
            //点赞列表
            topCommentView.setVisibility(View.GONE);
            bottomCommentView.setVisibility(View.GONE);
            topLikesView.setVisibility(View.VISIBLE);
            bottomLikesView.setVisibility(View.VISIBLE);
            pendingRequestType = 272;
        }
        requestData(pendingRequestType, dynamicId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageWatcherHelper.release();
    }
}
