/*
 * Shows one post, identified by the "id" extra, with its author, text, pictures and a
 * comments/likes section. Every server call goes through requestData with a numeric code, and
 * handleResponse routes each reply back by that same code to the method that fills the views. The
 * comments and likes sections share one RecyclerView and swap between two adapters. Their tab
 * indicator exists twice, inline and pinned at the top; both copies are updated together, and the
 * pinned copy is shown only once the inline one has scrolled up to it. The comment input bar is
 * shifted up by the keyboard's height so it stays visible while typing.
 */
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
import com.melvira.dealer.utils.KeyboardUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.ExpandableTextView;
import com.melvira.dealer.view.HomeScrollView;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.enity.FullImageInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailsActivity extends BaseActivity implements View.OnClickListener,
        MessagePicturesLayout.OnPictureClickListener {

    private ImageWatcherHelper imageWatcherHelper;
    private ImageWatcher imageWatcher;

    private TopBarView topBar;
    private EditText commentEdit;
    private TextView sendCommentText;
    private TextView topCommentText, bottomCommentText, topLikesText, bottomLikesText, followText, readCountText,
            nameText, timeText;
    private MessagePicturesLayout picturesLayout;
    private RecyclerView recyclerView;
    private NoDataView noDataView;

    private ExpandableTextView contentText;
    private CircleImageView headImage;
    private ImageView verifiedIcon;
    private View topIndicatorLayout, bottomIndicatorLayout;
    private View topCommentView, bottomCommentView, topLikesView, bottomLikesView, commentLayout;
    private RelativeLayout topCommentLayout, bottomCommentLayout, topLikesLayout, bottomLikesLayout, contentLayout;
    private LinearLayout readCountLayout;
    private HomeScrollView scrollView;

    private CommentAdapter commentAdapter;
    private DynamicLikesAdapter likesAdapter;
    private DynamicDetailsBean dynamicDetails;

    /**
     * Filled from the intent in readIntent; every request that needs the post id reads it from
     * here.
     */
    private String dynamicId = "";
    private final String commentType = "1";
    /**
     * Holds the code chosen by the last switchSection call, 265 for comments or 272 for likes;
     * being static, one value is shared by every instance of this activity.
     */
    private static int currentRequest;
    /**
     * Row index of the comment whose delete was requested; the 257 handler removes the row at this
     * stored position.
     */
    private int commentPosition;

    /**
     * Starts the screen with the post id stored under the "id" extra, which readIntent reads back.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, DynamicDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_details);
        // Order matters here. Views are bound first, then readIntent reads dynamicId, then the
        // presenter is created, and only then are requests sent. The final performClick selects
        // the comments tab, which loads the comment list with request 265.
        initViews();
        readIntent();
        initPresenter();
        loadDetails();
        topCommentLayout.performClick();
    }

    private void loadDetails() {
        // 264: dynamic details
        requestData(264, dynamicId);
    }

    @Override
    protected void initPresenter() {
        // The presenter is created with this activity and registers it as its listener, which is
        // where request results come back to.
        presenter = new CommentPresenter(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        // getStringExtra returns null when no "id" extra was put, which then replaces the empty
        // default.
        dynamicId = getIntent().getStringExtra("id");
    }

    private void initViews() {
        contentText = findViewById(R.id.expand_text_view);
        View headView = findViewById(R.id.head_view);
        headView.setOnClickListener(this);
        headImage = (CircleImageView) findViewById(R.id.head_iv);
        verifiedIcon = findViewById(R.id.head_v);
        topBar = (TopBarView) findViewById(R.id.dynamic_details_top_bar);
        contentLayout = (RelativeLayout) findViewById(R.id.dynamic_details_content_rl);
        topIndicatorLayout = findViewById(R.id.dynamic_indicator_top_layout);
        bottomIndicatorLayout = findViewById(R.id.dynamic_indicator_bottom_layout);
        scrollView = (HomeScrollView) findViewById(R.id.dynamic_scroll_view);
        nameText = (TextView) findViewById(R.id.dynamic_details_name_tv);
        timeText = (TextView) findViewById(R.id.dynamic_details_time_tv);
        followText = (TextView) findViewById(R.id.dynamic_details_follow_tv);
        followText.setOnClickListener(this);
        readCountLayout = findViewById(R.id.dynamic_details_read_count_ll);
        readCountText = (TextView) findViewById(R.id.dynamic_details_read_count_tv);
        picturesLayout = (MessagePicturesLayout) findViewById(R.id.dynamic_details_picture_rv);
        topCommentText = findViewById(R.id.dynamic_details_top_comment_tv);
        topCommentView = findViewById(R.id.dynamic_details_top_comment_view);
        topCommentLayout = findViewById(R.id.dynamic_details_top_comment_rl);
        topCommentLayout.setOnClickListener(this);
        topLikesText = (TextView) findViewById(R.id.dynamic_details_top_likes_tv);
        topLikesView = findViewById(R.id.dynamic_details_top_likes_view);
        topLikesLayout = (RelativeLayout) findViewById(R.id.dynamic_details_top_likes_rl);
        topLikesLayout.setOnClickListener(this);
        bottomCommentText = findViewById(R.id.dynamic_details_bottom_comment_tv);
        bottomCommentView = findViewById(R.id.dynamic_details_bottom_comment_view);
        bottomCommentLayout = (RelativeLayout) findViewById(R.id.dynamic_details_bottom_comment_rl);
        bottomCommentLayout.setOnClickListener(this);
        bottomLikesText = (TextView) findViewById(R.id.dynamic_details_bottom_likes_tv);
        bottomLikesView = findViewById(R.id.dynamic_details_bottom_likes_view);
        bottomLikesLayout = (RelativeLayout) findViewById(R.id.dynamic_details_bottom_likes_rl);
        bottomLikesLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.dynamic_details_rv);
        // Comments and likes share this single list; which adapter is attached depends on which
        // section's response arrived last (see showComments and showLikes).
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        likesAdapter = new DynamicLikesAdapter(this);
        commentAdapter = new CommentAdapter(this);
        imageWatcherHelper = new ImageWatcherHelper(this);
        imageWatcher = imageWatcherHelper.getImageWatcher();
        noDataView = findViewById(R.id.no_data_view);
        commentLayout = findViewById(R.id.comment_ll);
        commentEdit = findViewById(R.id.comment_content_edt);
        sendCommentText = (TextView) findViewById(R.id.comment_send_tv);
        sendCommentText.setOnClickListener(this);
        commentAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position is stored before the request goes out, because the delete response
                // handler has no other way to know which row to remove.
                commentPosition = position;
                // 257: delete comment
                requestData(257, commentAdapter.getCommentId(position));
            }
        });
        // Runs on every layout pass of the window. The visible frame's bottom edge rises when the
        // soft keyboard opens, so screenHeight minus rect.bottom is roughly the keyboard height,
        // and the comment bar moves up by that much. For example, a 1920-pixel screen with
        // rect.bottom at 1100 gives 820, so translationY becomes -820; with the keyboard closed
        // rect.bottom is near 1920 and the bar returns to about 0.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = ScreenUtils.getScreenHeight(DynamicDetailsActivity.this);
                int height = screenHeight - rect.bottom;
                commentLayout.setTranslationY(-height);
            }
        });
        // Called as the page scrolls. Both indicators report their on-screen y; once the inline
        // (bottom) copy's y is at or above the pinned (top) one's, for example 180 against 200,
        // the pinned copy is shown, and it is hidden again when the inline copy moves back below
        // it.
        scrollView.setIScrollChangedListener(new OnScrollListener() {
            @Override
            public void onScrolled(int tx, int ty, int ox, int oy) {
                int[] topLocation = new int[2];
                int[] bottomLocation = new int[2];
                topIndicatorLayout.getLocationOnScreen(topLocation);
                bottomIndicatorLayout.getLocationOnScreen(bottomLocation);
                if (bottomLocation[1] <= topLocation[1]) {
                    topIndicatorLayout.setVisibility(View.VISIBLE);
                } else {
                    topIndicatorLayout.setVisibility(View.GONE);
                }
            }
        });
        logScreenInfo();
    }

    /**
     * Logs the display size in pixels and dp; dp values are pixels divided by density and
     * truncated, so 1080 pixels at density 3.0 gives 360 dp.
     */
    private void logScreenInfo() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;            // 屏幕宽度（像素）
        int height = metrics.heightPixels;          // 屏幕高度（像素）
        float density = metrics.density;            // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = metrics.densityDpi;        // 屏幕密度dpi（120 / 160 / 240）
        int screenWidthDp = (int) (width / density);  // 屏幕宽度(dp)
        int screenHeightDp = (int) (height / density); // 屏幕高度(dp)
        LogUtils.log("h_bl", "屏幕宽度（像素）：" + width);
        LogUtils.log("h_bl", "屏幕高度（像素）：" + height);
        LogUtils.log("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        LogUtils.log("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        LogUtils.log("h_bl", "屏幕宽度（dp）：" + screenWidthDp);
        LogUtils.log("h_bl", "屏幕高度（dp）：" + screenHeightDp);
        // Posted so it runs after layout, when measured heights are set; reading them directly
        // during onCreate would give 0.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int totalHeight = ScreenUtils.getScreenHeight(DynamicDetailsActivity.this);
                int topBarHeight = topBar.getMeasuredHeight();
                int indicatorHeight = topIndicatorLayout.getMeasuredHeight();
                int commentHeight = commentLayout.getMeasuredHeight();
                // contentLayout is given at least the height left after the top bar, indicator and
                // comment bar, e.g. 1920 - 150 - 120 - 140 = 1510 pixels.
                int miniHeight = totalHeight - topBarHeight - indicatorHeight - commentHeight;
                LogUtils.log("" + topBar.getMeasuredHeight());
                LogUtils.log("" + topIndicatorLayout.getMeasuredHeight());
                contentLayout.setMinimumHeight(miniHeight);
            }
        });
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean result) {
        // Each case matches a code passed to requestData; a code with no case is ignored.
        switch (requestCode) {
            case 274: // send comment
                onCommentSent(result);
                break;
            case 264: // dynamic details
                showDetails(result);
                break;
            case 265: // comment list
                showComments(result);
                break;
            case 272: // likes list
                showLikes(result);
                break;
            case 275: // follow user
                onFollowResult(result);
                break;
            case 257: // delete comment
                // Both comment labels take the new total from the response, the row stored in
                // commentPosition is removed, and when that was the last row the list is replaced
                // by the no-data view.
                AddCommentBean commentBean = (AddCommentBean) result.getResult();
                topCommentText.setText("评论 " + commentBean.getTotal());
                bottomCommentText.setText("评论 " + commentBean.getTotal());
                newTipBuilder(result.getMsg());
                commentAdapter.removeItem(commentPosition);
                if (commentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * After a successful send the input is cleared and the comments tab is clicked, which re-runs
     * request 265 so the list reloads with the new comment; the labels use the total from the
     * response rather than counting rows.
     */
    private void onCommentSent(BaseBean result) {
        AddCommentBean commentBean = (AddCommentBean) result.getResult();
        topCommentText.setText("评论 " + commentBean.getTotal());
        bottomCommentText.setText("评论 " + commentBean.getTotal());
        newTipBuilder(result.getMsg());
        commentEdit.setText("");
        topCommentLayout.performClick();
    }

    /**
     * Type 1 in the response selects the followed state: the follow label becomes selected with
     * its followed text, and any other type resets it. The likes labels are also set from this
     * response's total.
     */
    private void onFollowResult(BaseBean<InformationLikesBean> result) {
        InformationLikesBean likesBean = result.getResult();
        newTipBuilder(likesBean.getType() == 1 ? "关注成功!" : "取消关注成功!");
        topLikesText.setText("赞 " + likesBean.getTotal());
        bottomLikesText.setText("赞 " + likesBean.getTotal());
        followText.setSelected(likesBean.getType() == 1);
        followText.setText(likesBean.getType() == 1 ? "√ 已关注" : "+ 关注");
    }

    /**
     * A null or empty list only hides the RecyclerView and shows the no-data view; whichever
     * adapter was attached before stays set but hidden.
     */
    private void showLikes(BaseBean<List<DynamicLikesBean>> result) {
        List<DynamicLikesBean> likesBeanList = result.getResult();
        if (likesBeanList == null || likesBeanList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setAdapter(likesAdapter);
        likesAdapter.setItems(likesBeanList);
        recyclerView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * Same flow as showLikes with the comment adapter; attaching the adapter on each response is
     * what switches the shared list between the two sections.
     */
    private void showComments(BaseBean<List<InformationCommentBean>> result) {
        List<InformationCommentBean> commentBeanList = result.getResult();
        if (commentBeanList == null || commentBeanList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setAdapter(commentAdapter);
        commentAdapter.setItems(commentBeanList);
        recyclerView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * A null result leaves every view unchanged.
     */
    private void showDetails(BaseBean<DynamicDetailsBean> result) {
        dynamicDetails = result.getResult();
        if (dynamicDetails != null) {
            List<String> thumbnailUrls = new ArrayList<>();
            List<String> fullImageUrls = new ArrayList<>();
            // The two URL lists are built in step, so index i of the thumbnails and of the full
            // images refers to the same picture; each is the raw image URL plus a different
            // suffix.
            for (int i = 0; i < dynamicDetails.getImg().size(); i++) {
                thumbnailUrls.add(dynamicDetails.getImg().get(i) + ApiEndpoints.thumb240Suffix);
                fullImageUrls.add(dynamicDetails.getImg().get(i) + ApiEndpoints.descSuffix);
            }
            picturesLayout.setPictures(thumbnailUrls, fullImageUrls);
            picturesLayout.setCallback(this);
            picturesLayout.setVisibility(View.VISIBLE);
            // When getSelf() is 1 the read count is shown and the follow button hidden; any other
            // value does the reverse.
            if (dynamicDetails.getSelf() == 1) {
                readCountLayout.setVisibility(View.VISIBLE);//浏览数
                followText.setVisibility(View.GONE);//隐藏关注
                readCountText.setText(dynamicDetails.getRead());
            } else {
                readCountLayout.setVisibility(View.GONE);
                followText.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance(this).displayImage(dynamicDetails.getPortrait() + ApiEndpoints.thumb80Suffix, headImage);
            nameText.setText(dynamicDetails.getNicename());
            // Appending "000" scales the timestamp by 1000 as text before formatting, e.g.
            // "1500000000" becomes "1500000000000".
            String createTimeStr = dynamicDetails.getCreated() + "000";
            timeText.setText(DateUtils.formatDate(createTimeStr, "MM月dd日"));
            followText.setSelected(dynamicDetails.getFollow() == 1);
            followText.setText(dynamicDetails.getFollow() == 1 ? "√ 已关注" : "+ 关注");
            contentText.setText(dynamicDetails.getContent());
            topCommentText.setText("评论 " + dynamicDetails.getComment());
            bottomCommentText.setText("评论 " + dynamicDetails.getComment());
            topLikesText.setText("赞 " + dynamicDetails.getLikes());
            bottomLikesText.setText("赞 " + dynamicDetails.getLikes());
        }
    }

    @Override
    public void showImage(ImageView v, List<ImageView> loadedViewList, List<String> urlList) {
        imageWatcher.show(v, loadedViewList, urlList);
    }

    @Override
    public void onImagePreview(int picPosition, List<String> list, FullImageInfo fullImageInfo) {

    }

    @Override
    public void onClick(View v) {
        // The login token is read on every click, though only the send branch uses it.
        String token = prefs.getString(PrefKeys.token);
        switch (v.getId()) {
            case R.id.head_view:
                // Head and follow clicks do nothing until showDetails has stored a non-null
                // details object.
                if (dynamicDetails != null) {
                    PersonageCenterActivity.start(DynamicDetailsActivity.this, dynamicDetails.getXiongju_id());
                }
                break;
            case R.id.dynamic_details_bottom_comment_rl:
            case R.id.dynamic_details_top_comment_rl:
            case R.id.dynamic_details_top_likes_rl:
            case R.id.dynamic_details_bottom_likes_rl:
                switchSection(v.getId());
                break;
            case R.id.dynamic_details_follow_tv:
                if (dynamicDetails != null) {
                    requestData(275, dynamicDetails.getXiongju_id());
                }
                break;
            case R.id.comment_send_tv:
                // The keyboard is hidden before validation, so it closes even when the empty-input
                // toast is shown.
                KeyboardUtils.hideKeyboard(commentEdit);
                final String commentContent = commentEdit.getText().toString();
                // Empty text returns early, so no request is sent.
                if (commentContent == null || "".equals(commentContent)) {
                    showToast("请输入评论内容!");
                    return;
                }
                // With a non-empty token the comment is sent as code 274 together with the post
                // id; otherwise a confirm popup offers to open LoginActivity.
                if (token != null && !"".equals(token)) {
                    requestData(274, commentContent, dynamicId);
                } else {
                    new ConfirmTipPopup.ConfirmTipBuilder(this)
                            .setMessage("请先登录")
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.start(DynamicDetailsActivity.this, true);
                                }
                            }).show();
                }
                break;
        }
    }

    /**
     * Sets the top and bottom copies of each indicator together so the pinned and inline tabs
     * always show the same section, records the matching request code, then requests that
     * section's data for this post.
     */
    private void switchSection(int id) {
        //在切换接口获取数据之前，先切换切换模块视图样式
        if (id == R.id.dynamic_details_top_comment_rl || id == R.id.dynamic_details_bottom_comment_rl) {
            topCommentView.setVisibility(View.VISIBLE);
            bottomCommentView.setVisibility(View.VISIBLE);
            topLikesView.setVisibility(View.GONE);
            bottomLikesView.setVisibility(View.GONE);
            currentRequest = 265;
        } else if (id == R.id.dynamic_details_top_likes_rl || id == R.id.dynamic_details_bottom_likes_rl) {
            topCommentView.setVisibility(View.GONE);
            bottomCommentView.setVisibility(View.GONE);
            topLikesView.setVisibility(View.VISIBLE);
            bottomLikesView.setVisibility(View.VISIBLE);
            currentRequest = 272;
        }
        requestData(currentRequest, dynamicId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the image watcher helper created in initViews, after the base class's own
        // cleanup.
        imageWatcherHelper.release();
    }

}
