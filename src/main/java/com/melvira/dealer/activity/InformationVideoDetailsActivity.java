/*
 * Shows one information video: it loads the details and the comment list for the id passed in,
 * then lays out the player, author, liked products, HTML description and comments as each reply
 * arrives. Every request goes through requestData with a numeric type, and handleResponse sends
 * each reply back to the matching show method by that same type. Sending, deleting or following
 * starts another request. The send and delete replies then reload the comments. The views are
 * bound in initViews before any request leaves, because the reply handlers write straight into
 * those fields.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.CommentAdapter;
import com.melvira.dealer.adapter.LikesAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InfoDetailsBean;
import com.melvira.dealer.bean.InformationCommentBean;
import com.melvira.dealer.bean.InformationLikesBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.controller.InformationRequest;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.OnScrollListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.KeyboardUtils;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.HomeScrollView;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.base.MyApplication;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class InformationVideoDetailsActivity extends BaseActivity implements View.OnClickListener {
    private JZVideoPlayerStandard videoPlayer;
    private CircleImageView headIv;
    private ImageView headVIv;
    private TextView nameTv;
    private TextView focusTv;
    private RelativeLayout authorLayout;
    private TextView titleTv;
    private TextView descTv;
    private WebView descWebView;
    private RecyclerView likesRecycler;
    private LinearLayout likesLayout;
    private RelativeLayout commentRl;
    private NoDataView noDataView;
    private RecyclerView commentRecycler;

    private LinearLayout commentContainer;
    private ImageView expressionIv;
    private EditText commentEdit;
    private TextView sendCommentTv;

    private LikesAdapter likesAdapter;
    private CommentAdapter commentAdapter;
    private HomeScrollView scrollView;

    private RelativeLayout topCommentLayout;
    private View commentLayout;

    /**
     * Read from the intent in initData and sent unchanged by requestDetails, requestComments and
     * the send-comment request; it stays null if the "id" extra is absent.
     */
    private String videoId;
    private int clickedPosition;
    private InfoDetailsBean.AuthorBean author;

    /**
     * Filled in showDetails and joined in the order head, body, tail to make the page the
     * description WebView loads.
     */
    private String htmlHead, htmlBody, htmlTail;

    /**
     * The id travels under the "id" extra, and initData reads the same key back, so the two
     * strings must stay equal.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, InformationVideoDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int requestType, BaseBean bean) {
        // Each case uses the type its request was sent with: 116 from requestDetails, 153 from
        // requestComments, 256 from sending in onClick, 258 from the follow click and 257 from the
        // delete confirm.
        switch (requestType) {
            case 116:
                showDetails(bean);
                break;
            case 153:
                showComments(bean);
                break;
            case 256:
                // Clearing the box before reloading means a later send starts from empty text, and
                // requestComments fetches the list again so the new comment appears.
                commentEdit.setText("");
                showToast(bean.getMsg());
                requestComments();
                break;
            case 258:
                showToast(bean.getMsg());
                InformationLikesBean like = (InformationLikesBean) bean.getResult();
                // For the follow reply the result is cast to InformationLikesBean, and a type of 1
                // selects the followed label; any other value shows the follow label again.
                focusTv.setText(like.getType() == 1 ? "√ 已关注" : "+ 关注");
                break;
            case 257:
                showToast(bean.getMsg());
                requestComments();
                break;
            default:
                break;
        }
    }

    private void showComments(BaseBean<List<InformationCommentBean>> bean) {
        List<InformationCommentBean> beanList = bean.getResult();
        // A null result and an empty list are handled the same way: the list is hidden and
        // NoDataView is shown in its place.
        if (beanList == null || beanList.size() == 0) {
            commentRecycler.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            commentAdapter.setItems(beanList);
            commentRecycler.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    private void showDetails(BaseBean<InfoDetailsBean> bean) {
        InfoDetailsBean detailsBean = bean.getResult();
        // Title and description are shown only when non-null and non-empty; otherwise the views
        // keep whatever visibility the layout gave them.
        if (detailsBean.getTitle() != null && !"".equals(detailsBean.getTitle())) {
            titleTv.setText(detailsBean.getTitle());
            titleTv.setVisibility(View.VISIBLE);
        }
        if (detailsBean.getDescription() != null && !"".equals(detailsBean.getDescription())) {
            descTv.setText(detailsBean.getDescription());
            descTv.setVisibility(View.VISIBLE);
        }

        videoPlayer.setUp(detailsBean.getVideo(), 0, new Object[0]);
        // Clicking the start button in code makes playback begin as soon as the details arrive,
        // without a tap from the user.
        videoPlayer.startButton.performClick();
        videoPlayer.backButton.setVisibility(View.VISIBLE);
        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 作者
        List<InfoDetailsBean.AuthorBean> authors = detailsBean.getAuthor();
        if (authors != null && authors.size() != 0) {
            authorLayout.setVisibility(View.VISIBLE);
            // Only the first author in the list is shown, and it is kept in the author field so
            // the follow click can send its id later.
            author = authors.get(0);
            // The portrait URL gets the thumbnail suffix from ApiEndpoints appended, so a portrait
            // path P is requested as P followed by that suffix.
            ImageLoader.getInstance(this).displayImage(author.getPortrait() + ApiEndpoints.thumb80Suffix, headIv);
            nameTv.setText(author.getNickname());
            focusTv.setText(author.getFollow() == 1 ? "√ 已关注" : "+ 关注");
        }

        // 喜欢的商品
        List likes = detailsBean.getLikes();
        if (likes != null && likes.size() != 0) {
            likesAdapter.setItems(likes);
            likesLayout.setVisibility(View.VISIBLE);
        }

        // 视频描述内容
        String desc = detailsBean.getContent();

        // 设置标头
        htmlHead = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style><title></title></head><body>";
        // Html.fromHtml parses desc, and toString keeps only its characters without the spans; a
        // null desc gives an empty body.
        htmlBody = desc == null ? "" : Html.fromHtml(desc).toString();
        htmlTail = "</body></html>";

        // The page is loaded only for a non-empty description, so with no content the WebView
        // never loads and its onPageFinished below never runs.
        if (desc != null && !"".equals(desc)) {
            descWebView.loadDataWithBaseURL(null, htmlHead + htmlBody + htmlTail, "text/html", "utf-8", null);
            descWebView.setVisibility(View.VISIBLE);
        }

        descWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // likes is captured from the enclosing method, so this check sees the list from
                // this same details reply.
                if (likes != null && likes.size() != 0) {
                    likesLayout.setVisibility(View.VISIBLE);
                }
                // In this file the comment container is made visible only here, after the
                // description page has finished loading.
                commentContainer.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_information_video_details);
        // Order matters here. Views must exist before responses arrive, and initData must set
        // videoId before requestDetails and requestComments send it.
        initViews();
        initPresenter();
        initData();
        requestDetails();
        requestComments();
    }

    /**
     * Reused after a send or delete reply to refresh the list with the same videoId.
     */
    private void requestComments() {
        requestData(153, videoId);
    }

    private void requestDetails() {
        requestData(116, videoId);
    }

    private void initData() {
        Intent intent = getIntent();
        videoId = intent.getStringExtra("id");
    }

    @Override
    protected void initPresenter() {
        // The presenter is created with this activity as context and as its listener; requestData
        // calls later in the file depend on it being set.
        presenter = new InformationRequest(this);
        presenter.setListener(this);
    }

    private void initViews() {
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.info_details_video_player);

        headIv = (CircleImageView) findViewById(R.id.head_iv);
        headVIv = (ImageView) findViewById(R.id.head_v);
        nameTv = (TextView) findViewById(R.id.info_details_name_tv);
        focusTv = (TextView) findViewById(R.id.info_details_focus_tv);
        focusTv.setOnClickListener(this);
        authorLayout = (RelativeLayout) findViewById(R.id.info_details_author_rl);

        titleTv = (TextView) findViewById(R.id.info_details_video_title_tv);
        descTv = (TextView) findViewById(R.id.info_details_video_desc_tv);

        descWebView = (WebView) findViewById(R.id.info_details_video_wv);

        likesRecycler = (RecyclerView) findViewById(R.id.info_details_video_likes_rv);
        likesLayout = (LinearLayout) findViewById(R.id.info_details_video_likes_ll);

        commentRl = (RelativeLayout) findViewById(R.id.info_details_video_comment_rl);
        noDataView = (NoDataView) findViewById(R.id.comment_no_data_view);
        commentRecycler = (RecyclerView) findViewById(R.id.info_details_video_comment_rv);

        commentContainer = (LinearLayout) findViewById(R.id.info_details_video_comment_ll);

        expressionIv = (ImageView) findViewById(R.id.comment_expression_iv);
        commentEdit = (EditText) findViewById(R.id.comment_content_edt);
        sendCommentTv = (TextView) findViewById(R.id.comment_send_tv);
        sendCommentTv.setOnClickListener(this);

        likesAdapter = new LikesAdapter(this);
        // The liked products scroll horizontally in one row.
        likesRecycler.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        likesRecycler.setAdapter(likesAdapter);
        likesAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Appending "" turns the adapter id into the String that start takes.
                ProductDetailsActivity.start(InformationVideoDetailsActivity.this, likesAdapter.getLikesId(position) + "");
            }
        });

        commentAdapter = new CommentAdapter(this);
        commentRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        commentRecycler.setAdapter(commentAdapter);
        // A click on a comment row does not open anything; it asks whether to delete that comment.
        commentAdapter.setClickListener(new DeleteCommentListener());

        scrollView = (HomeScrollView) findViewById(R.id.information_video_details_scroll);

        topCommentLayout = (RelativeLayout) findViewById(R.id.information_video_top_comment_rl);
        commentLayout = findViewById(R.id.comment_ll);

        // 滚动监听(获取commentRL(滚动区域)相对于屏幕的位置)
        scrollView.setIScrollChangedListener(new OnScrollListener() {
            @Override
            public void onScrolled(int x, int y, int oldX, int oldY) {
                // getLocationOnScreen fills x into index 0 and y into index 1, so only the
                // vertical screen positions are compared.
                int[] topRL = new int[2];
                int[] commentRL = new int[2];
                topCommentLayout.getLocationOnScreen(topRL);
                commentRl.getLocationOnScreen(commentRL);
                // When the top of commentRl scrolls up to or above the top of topCommentLayout,
                // the top bar is shown; for example commentRL y 300 against topRL y 320 shows it,
                // y 500 hides it.
                if (commentRL[1] <= topRL[1]) {
                    topCommentLayout.setVisibility(View.VISIBLE);
                } else {
                    topCommentLayout.setVisibility(View.GONE);
                }
            }
        });

        // 键盘弹出时把评论栏上移键盘的高度
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on every layout pass of the window, which includes the keyboard
                        // opening or closing.
                        Rect rect = new Rect();
                        getWindow().getDecorView()
                                .getWindowVisibleDisplayFrame(rect);
                        // The height hidden below the visible frame counts as the keyboard: a
                        // screen height of 1920 with rect.bottom at 1100 gives keyboardH 820.
                        int keyboardH = ScreenUtils.getScreenHeight(InformationVideoDetailsActivity.this) - rect.bottom;
                        boolean isOpen = keyboardH > MyApplication.screenHeight / 3;

                        if (isOpen) {
                            // A negative translation lifts the comment bar by keyboardH pixels,
                            // for example 820 up, so it sits just above the keyboard.
                            commentLayout.setTranslationY(-keyboardH);
                        } else {
                            commentLayout.setTranslationY(-keyboardH);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true the back press is consumed and the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every JZVideoPlayer video is released whenever this activity pauses, so playback does
        // not go on while it is off screen.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // The token is read for every click but is only checked on the send path.
        String token = prefs.getString(PrefKeys.token);
        switch (v.getId()) {
            case R.id.info_details_focus_tv:
                // This relies on showDetails having already set author from the details reply.
                requestData(258, author.getId());
                break;
            case R.id.comment_send_tv:
                // The keyboard is hidden before any check, so it also closes when the send is
                // rejected.
                KeyboardUtils.hideKeyboard(commentEdit);
                String content = commentEdit.getText().toString();
                // Only an exactly empty string is rejected; text made only of spaces is still
                // sent.
                if ("".equals(content)) {
                    showToast("请输入评论内容");
                    return;
                }
                // With no stored token the comment is not sent; the popup offers a login, and the
                // typed text stays in the box.
                if (token == null || "".equals(token)) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this)
                            .setMessage("请先登录")
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.start(InformationVideoDetailsActivity.this, true);
                                }
                            })
                            .show();
                    return;
                }
                requestData(256, videoId, content);
                break;
            default:
                break;
        }
    }

    class DeleteCommentListener implements OnItemClickListener {
        @Override
        public void onItemClick(View view, final int position) {
            // clickedPosition is written here, but the confirm callback below uses the captured
            // position parameter instead.
            clickedPosition = position;
            new ConfirmTipPopup.ConfirmTipBuilder(InformationVideoDetailsActivity.this)
                    .setMessage("是否删除此条评论!")
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            // The id is turned into a String with + "", and the comment list is
                            // reloaded when the 257 reply arrives.
                            requestData(257, commentAdapter.getCommentId(position) + "");
                        }
                    })
                    .show();
        }
    }
}
