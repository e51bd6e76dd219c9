/*
 * Shows one information article fetched by id. On creation it sends a detail request (type 116)
 * and a comment-list request (type 153), and handleResponse routes each reply by its type code.
 * showDetails wraps the article HTML in a fixed head and tail, loads it into the WebView, then
 * fills the goods, likes, author, title and comment sections. Posting (256) and deleting (257)
 * comments are sent from click handlers, and their replies re-request the whole comment list
 * rather than editing it locally. A global layout listener shifts the comment bar by the height
 * the window loses to the soft keyboard.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.MyApp;
import com.melvira.dealer.R;
import com.melvira.dealer.adapter.CommentAdapter;
import com.melvira.dealer.adapter.InfoGoodsAdapter;
import com.melvira.dealer.adapter.LikesAdapter;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InfoDetailsBean;
import com.melvira.dealer.bean.InformationCommentBean;
import com.melvira.dealer.bean.InformationLikesBean;
import com.melvira.dealer.controller.InformationRequest;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.OnScrollListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.utils.KeyboardUtils;
import com.melvira.dealer.view.HomeScrollView;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.SharePopup;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.view.popup.InfoDetailsGoodsPopup;
import com.zenvidex.imlib.base.MyApplication;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for the follow, send and more-goods views, as the item listener for
 * the likes list, and as the top bar's right-button listener that opens the share popup.
 */
public class InfoDetailsActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        TopBarView.TopBarRightClickListener {

    // 资讯详情id
    private String detailsId = "";
    /**
     * Comment input bar that the keyboard layout listener translates vertically.
     */
    private View commentView;
    /**
     * Latest list from a 153 reply; replaced whole on each reply.
     */
    private List<InformationCommentBean> comments;
    /**
     * Set by showDetails; showDetailsSections reads it, so it must only run after a detail reply.
     */
    private InfoDetailsBean details;

    private TopBarView topBar;

    private SharePopup sharePopup;

    private NoDataView noDataView;
    private WebView contentWebView;
    /**
     * Head, body and tail are concatenated in that order into the one HTML string passed to
     * loadData.
     */
    private String htmlHead;
    private String htmlBody;
    private String htmlTail;
    private RelativeLayout authorLayout;
    private CircleImageView authorAvatar;
    private TextView authorNameTv;
    private TextView followTv;
    /**
     * First author of the current details; the follow click sends its id.
     */
    private InfoDetailsBean.AuthorBean author;
    private RecyclerView goodsRv;
    private InfoGoodsAdapter goodsAdapter;
    // 所有相关商品的弹窗
    private InfoDetailsGoodsPopup goodsPopup;
    private RelativeLayout goodsContainerRl;
    private TextView goodsCountTv;
    private TextView goodsMoreTv;
    private RecyclerView likesRv;
    private LikesAdapter likesAdapter;
    private LinearLayout likesLayout;
    private RecyclerView commentRv;
    // 评论适配器
    private CommentAdapter commentAdapter;
    private HomeScrollView scrollView;
    private TextView titleTv;
    private RelativeLayout commentLayout;
    /**
     * Pinned copy of the comment header, shown by the scroll listener once the in-content header
     * reaches it.
     */
    private RelativeLayout topCommentLayout;
    private LinearLayout commentContainerLl;
    private NoDataView commentNoDataView;
    private ImageView expressionIv;
    private EditText commentEdit;
    private TextView sendTv;
    private int deletePosition;

    /**
     * @param id 资讯id
     */
    public static void start(Context context, String id, boolean isComment) {
        Intent intent = new Intent(context, InfoDetailsActivity.class);
        intent.putExtra("info_details_id", id);
        intent.putExtra("isComment", isComment);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int type, BaseBean bean) {
        switch (type) {
            // 资讯详情
            case 116:
                showDetails(bean);
                break;

            // 评论列表
            case 153:
                showComments(bean);
                break;

            // 发表评论
            case 256:
                // The input is cleared only when the post reply arrives, and refresh then brings
                // the new comment into the list.
                commentEdit.setText("");
                showToast(bean.getMsg());
                refresh();
                break;

            // 删除评论
            case 257:
                // The comment list is fetched again, so the rows shown are the ones the server
                // still holds, whichever delete this reply answers.
                showToast(bean.getMsg());
                refresh();
                break;

            // 关注
            case 258:
                showToast(bean.getMsg());
                // Type 1 means followed and any other value unfollowed, the same mapping
                // showDetailsSections uses for the author's follow flag.
                int code = ((InformationLikesBean) bean.getResult()).getType();
                followTv.setText(code == 1 ? "√ 已关注" : "+ 关注");
                // The event carries InformationBrandActivity's class and the code; that activity's
                // onRedirectWithCode handles exactly that class with the same 1/other mapping.
                EventBus.getDefault().post(new NavTarget(InformationBrandActivity.class, code));
                break;
        }
    }

    /**
     * On a null or empty list the adapter is left unchanged and only hidden behind the empty view.
     */
    private void showComments(BaseBean<List<InformationCommentBean>> bean) {
        comments = bean.getResult();

        if (comments == null || comments.size() == 0) {
            commentRv.setVisibility(View.GONE);
            commentNoDataView.setVisibility(View.VISIBLE);
            return;
        }

        commentAdapter.setItems(comments);
        commentRv.setVisibility(View.VISIBLE);
        commentNoDataView.setVisibility(View.GONE);
    }

    /**
     * Dereferences the result at once, so the reply must carry non-null details.
     */
    private void showDetails(BaseBean<InfoDetailsBean> bean) {
        details = bean.getResult();

        // 文章内容
        String content = details.getContent();

        // 可以点击右侧按钮
        topBar.setRightClickable(true);

        // 加载webview
        htmlHead = "<html>"
                + "<head>"
                + "<meta name=\"viewport\" "
                + "content=\"width=device-width, "
                + "initial-scale=1.0, user-scalable=no\">"
                + " <style>"
                + "img,section,div,a{"
                + "max-width: 100%;"
                + " width:auto;"
                + " height:auto;"
                + "}"
                + "</style>"
                + "<title></title>"
                + "</head>"
                + "<body>";

        // Content that arrives HTML-escaped (it contains "&lt;") is unescaped first. Otherwise it
        // is used as is.
        if (content == null) {
            // A null body keeps formatContent from failing on null; the WebView is hidden below in
            // this case.
            htmlBody = "";
        } else if (content.contains("&lt;")) {
            htmlBody = StatusBarUtils.unescapeHtml(content);
        } else {
            htmlBody = content;
        }

        // 加载正文内容，设置图片自适应
        htmlBody = formatContent(htmlBody);

        htmlTail = "</body></html>";

        // Checks the original content, not the formatted body, so null or empty content shows
        // noDataView instead of a blank page.
        if (content == null || "".equals(content)) {
            contentWebView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            contentWebView.loadData(htmlHead + htmlBody + htmlTail, "text/html; charset=UTF-8", null);
            contentWebView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
        // Sections are filled whether or not the body is empty.
        showDetailsSections();

        // Returning true from shouldOverrideUrlLoading keeps link taps from navigating the WebView
        // away from the article.
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        // The share popup only gets data here, which is why the share button stays disabled until
        // this reply.
        sharePopup.setInfo(details);
    }

    /**
     * @return 删除img标签中的style属性
     */
    public String formatContent(String txt) {
        // The lazy groups stop at the first style attribute after "<img". Example: <img
        // src="a.png" style="width:300px"> becomes <img src="a.png" >, so the head's max-width
        // rule sizes the image. Without DOTALL a tag whose style comes after a line break is left
        // unchanged.
        return txt.replaceAll("(<img.*?)style=\".*?\"", "$1");
    }

    /**
     * Reads the details field, so it runs only from showDetails after that field is set.
     */
    public void showDetailsSections() {
        // 相关商品
        List goods = details.getGoods();

        if (goods == null || goods.size() == 0) {
            goodsContainerRl.setVisibility(View.GONE);
        } else {
            goodsAdapter.setItems(goods);

            // 给相关所有商品的弹窗对象注入数据
            goodsPopup.setGoods(goods);

            // Three goods give "3件相关商品".
            goodsCountTv.setText(goods.size() + "件相关商品");
            goodsContainerRl.setVisibility(View.VISIBLE);
        }

        List<InfoDetailsBean.LikesBean> likes = details.getLikes();

        // The likes section is only ever made visible here; this method never hides it.
        if (likes != null && likes.size() != 0) {
            likesAdapter.setItems(likes);
            likesLayout.setVisibility(View.VISIBLE);
        }

        // 作者
        List<InfoDetailsBean.AuthorBean> authors = details.getAuthor();

        if (authors != null && authors.size() != 0) {
            authorLayout.setVisibility(View.VISIBLE);
            // Only the first author is shown and used for following.
            author = authors.get(0);

            // The thumbnail URL is the portrait URL with the size suffix appended.
            ImageLoader.getInstance(MyApp.appContext).displayImage(author.getPortrait() + ApiEndpoints.thumb80Suffix, authorAvatar);
            authorNameTv.setText(author.getNickname());

            // 是否关注
            followTv.setText(author.getFollow() == 1 ? "√ 已关注" : "+ 关注");
        }

        // 标题
        String title = details.getTitle();
        // Only an exact empty string hides the title; a null title leaves it visible.
        titleTv.setVisibility("".equals(title) ? View.GONE : View.VISIBLE);
        titleTv.setText(title);

        commentContainerLl.setVisibility(View.VISIBLE);

        // The listener is replaced on each detail reply rather than added again.
        scrollView.setIScrollChangedListener(new OnScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                int[] topCommentLocation = new int[2];
                int[] commentLocation = new int[2];

                topCommentLayout.getLocationOnScreen(topCommentLocation);
                commentLayout.getLocationOnScreen(commentLocation);

                // Compares screen y positions. With the pinned copy at y=200, a header at 250
                // keeps it hidden; once the header scrolls to 180 the copy is shown.
                if (commentLocation[1] <= topCommentLocation[1]) {
                    topCommentLayout.setVisibility(View.VISIBLE);
                } else {
                    topCommentLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Views must exist before any response arrives. initData must set detailsId before
     * fetchDetails and refresh send it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_details);
        initViews();
        initPresenter();
        initData();
        fetchDetails();
        refresh();
    }

    /**
     * Re-requests only the comment list for the same id; used at start and after post and delete
     * replies.
     */
    private void refresh() {
        // 评论列表
        requestData(153, detailsId);
    }

    private void initData() {
        // 资讯详情id
        detailsId = getIntent().getStringExtra("info_details_id");
    }

    private void fetchDetails() {
        // 详情
        requestData(116, detailsId);
    }

    @Override
    protected void initPresenter() {
        // Replies to requests sent through this presenter reach handleResponse because this
        // activity is set as its listener.
        presenter = new InformationRequest(this);
        presenter.setListener(this);
    }

    private void initViews() {
        sharePopup = new SharePopup(this);

        topBar = (TopBarView) findViewById(R.id.info_details_top_bar);
        // 设置是否可以点击右侧按钮
        topBar.setRightClickable(false);
        topBar.setOnTopBarRightClickListener(this);

        commentNoDataView = (NoDataView) findViewById(R.id.comment_no_data_view);

        commentLayout = (RelativeLayout) findViewById(R.id.info_details_comment_rl);
        topCommentLayout = (RelativeLayout) findViewById(R.id.info_details_top_comment_rl);
        commentContainerLl = (LinearLayout) findViewById(R.id.info_details_comment_ll);

        authorLayout = (RelativeLayout) findViewById(R.id.info_details_author_rl);
        authorAvatar = (CircleImageView) findViewById(R.id.head_iv);
        authorNameTv = (TextView) findViewById(R.id.info_details_name_tv);

        followTv = (TextView) findViewById(R.id.info_details_focus_tv);
        followTv.setOnClickListener(this);

        // 标题
        titleTv = (TextView) findViewById(R.id.info_details_title_tv);

        expressionIv = (ImageView) findViewById(R.id.comment_expression_iv);
        commentEdit = (EditText) findViewById(R.id.comment_content_edt);
        sendTv = (TextView) findViewById(R.id.comment_send_tv);
        sendTv.setOnClickListener(this);

        scrollView = (HomeScrollView) findViewById(R.id.info_details_scroll);

        noDataView = (NoDataView) findViewById(R.id.no_data_view);

        likesLayout = (LinearLayout) findViewById(R.id.info_details_likes_ll);

        // 相关商品
        goodsRv = (RecyclerView) findViewById(R.id.info_details_goods_rv);
        goodsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        goodsAdapter = new InfoGoodsAdapter(this);
        goodsRv.setAdapter(goodsAdapter);

        goodsContainerRl = (RelativeLayout) findViewById(R.id.info_details_goods_container_rl);
        goodsCountTv = (TextView) findViewById(R.id.info_details_goods_tv);
        goodsMoreTv = (TextView) findViewById(R.id.info_details_goods_more_tv);
        goodsMoreTv.setOnClickListener(this);

        // 资讯正文
        contentWebView = (WebView) findViewById(R.id.info_details_webview);

        // 所有相关商品的弹窗
        goodsPopup = new InfoDetailsGoodsPopup(this);

        commentRv = (RecyclerView) findViewById(R.id.info_details_comment_rv);
        commentRv.setLayoutManager(new MyLinearLayoutManager(this));
        commentAdapter = new CommentAdapter(this);
        // Row clicks in the comment list go to CommentDeleteListener, not to this activity's
        // onItemClick.
        commentAdapter.setClickListener(new CommentDeleteListener());
        commentRv.setAdapter(commentAdapter);

        commentView = findViewById(R.id.comment_ll);

        likesRv = (RecyclerView) findViewById(R.id.info_details_likes_rv);
        likesRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        likesAdapter = new LikesAdapter(this);
        likesRv.setAdapter(likesAdapter);

        // Likes item clicks reach this activity's onItemClick, which opens the product page.
        likesAdapter.setClickListener(this);

        // Runs on every layout pass of the window, including when the keyboard opens or closes.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = ScreenUtils.getScreenHeight(InfoDetailsActivity.this);
                //计算出可见屏幕的高度
                int displayHeight = r.bottom;
                //获得屏幕高度与显示高度的差值
                int height = screenHeight - displayHeight;
                //大于屏幕高度的3分之1 说明键盘弹出了
                boolean visible = height > MyApplication.screenHeight / 3;
                if (visible) {
                    commentView.setTranslationY(-height);
                } else {
                    commentView.setTranslationY(-height);
                }
            }
        });
    }

    @Override
    public void onTopBarRightTvClick(View v) {
        // Reachable only after a detail reply, since showDetails is what makes the right button
        // clickable.
        sharePopup.showAtView(v);
    }

    @Override
    public void onClick(View view) {
        // The token is read on every click but only the send case uses it.
        String token = prefs.getString(PrefKeys.token);

        switch (view.getId()) {
            case R.id.info_details_goods_more_tv:
                // 显示所有相关商品的弹窗
                goodsPopup.show(goodsContainerRl);
                break;

            case R.id.info_details_focus_tv:
                // 关注此品牌或取消关注
                requestData(258, author.getId());
                break;

            case R.id.comment_send_tv:
                // The keyboard is hidden before validation, so it closes even when the input is
                // rejected.
                KeyboardUtils.hideKeyboard(commentEdit);
                String content = commentEdit.getText().toString();
                // Only an exact empty string is rejected; whitespace-only text is sent.
                if ("".equals(content)) {
                    showToast("请输入评论内容");
                } else {
                    // Without a token the text stays in the box and a confirm popup offers the
                    // login screen.
                    if (token == null || "".equals(token)) {
                        new ConfirmTipPopup.ConfirmTipBuilder(this)
                                .setMessage("请先登录")
                                .setConfirmListener(new SimpleCallback() {
                                    @Override
                                    public void onConfirm() {
                                        LoginActivity.start(InfoDetailsActivity.this, true);
                                    }
                                })
                                .show();
                    } else {
                        requestData(256, detailsId, content);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        // 跳转到商品详情页
        ProductDetailsActivity.start(this, likesAdapter.getItem(pos).getId());
    }

    /**
     * Records the row before confirmation and sends that row's comment id as a string. When the
     * 257 reply arrives the comment list is fetched again.
     */
    class CommentDeleteListener implements OnItemClickListener {
        @Override
        public void onItemClick(View v, int pos) {
            deletePosition = pos;
            new ConfirmTipPopup.ConfirmTipBuilder(InfoDetailsActivity.this)
                    .setMessage("是否删除此条评论!")
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            requestData(257, commentAdapter.getCommentId(pos) + "");
                        }
                    })
                    .show();
        }
    }
}
