/*
 * Shows one detail item fetched with request 305 from the id and sid extras, with the body wrapped
 * in a fixed HTML head and tail and loaded into a WebView. Items of type "2" also get an
 * auto-started video player, a back button that finishes the activity, and a comment list loaded
 * by request 153; other types show the top bar instead. Posting a comment (256) from the send
 * button or deleting one after confirmation (257) shows the server message and reloads the list
 * with 153. A window layout listener shifts the comment section up by the height hidden at the
 * bottom of the screen.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.CommentAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InformationCommentBean;
import com.melvira.dealer.bean.MakerInfoDetailsBean;
import com.melvira.dealer.controller.CommentController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.base.MyApplication;

import java.util.List;

public class MakerInfoDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBar;

    private JZVideoPlayerStandard videoPlayer;

    private TextView titleView;

    private WebView contentWebView;

    private RelativeLayout commentPanel;

    private NoDataView noCommentView;

    private RecyclerView commentList;

    private ImageView expressionIcon;

    private EditText commentInput;

    private TextView sendButton;

    private CommentAdapter commentAdapter;

    /**
     * The three HTML parts are rebuilt in showDetails and concatenated head + body + tail for the
     * WebView.
     */
    private String htmlHead;

    private String htmlTail;

    private String htmlBody;

    /**
     * Latest comment list from request 153; null or empty switches to the no-data view.
     */
    private List<InformationCommentBean> comments;

    private LinearLayout commentEditLayout;

    private LinearLayout commentContainer;

    private LinearLayout commentSection;

    /**
     * Item id from the "id" extra, used by requests 305, 153 and 256.
     */
    private String infoId;

    /**
     * Value of the "sid" extra, sent only with request 305.
     */
    private String senderId;

    public static void start(Context context, String id, String sid) {
        Intent intent = new Intent(context, MakerInfoDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("sid", sid);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean response) {
        switch (requestCode) {
            case 256:
                // After a successful post the input is cleared before the list reloads.
                commentInput.setText("");
                showToast(response.getMsg());
                // 重新加载
                requestData(153, infoId);
                break;
            case 153:
                showComments(response);
                break;
            case 305:
                showDetails(response);
                break;
            case 257:
                showToast(response.getMsg());
                // 重新加载
                requestData(153, infoId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maker_info_details);
        // Views are bound first and the extras read next, because request 305 sent in
        // requestDetails needs infoId and senderId.
        initViews();
        initData();
        initPresenter();
        requestDetails();
    }

    private void requestDetails() {
        requestData(305, infoId, senderId);
    }

    @Override
    protected void initPresenter() {
        presenter = new CommentController(this);
        presenter.setListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        infoId = intent.getStringExtra("id");
        senderId = intent.getStringExtra("sid");
    }

    /**
     * Each tap asks for confirmation first; only the confirm button sends request 257 with that
     * row's comment id, and the list reloads when the response arrives.
     */
    class CommentDeleteListener implements OnItemClickListener {
        @Override
        public void onItemClick(View view, final int position) {
            deletePosition = position;
            ConfirmTipPopup.ConfirmTipBuilder builder = new ConfirmTipPopup.ConfirmTipBuilder(MakerInfoDetailsActivity.this);
            builder.setMessage("是否删除此条评论!")
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            requestData(257, commentAdapter.getCommentId(position) + "");
                        }
                    })
                    .show();
        }
    }

    private int deletePosition;

    /**
     * With no comments the adapter keeps its previous items but the list is hidden behind the
     * no-data view.
     */
    private void showComments(BaseBean<List<InformationCommentBean>> response) {
        comments = response.getResult();
        if (comments == null || comments.size() == 0) {
            commentList.setVisibility(View.GONE);
            noCommentView.setVisibility(View.VISIBLE);
        } else {
            commentAdapter.setItems(comments);
            commentList.setVisibility(View.VISIBLE);
            noCommentView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        commentSection = (LinearLayout) findViewById(R.id.comment_ll);
        commentContainer = (LinearLayout) findViewById(R.id.maker_info_details_comment_ll);
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.maker_info_details_video_player);
        titleView = (TextView) findViewById(R.id.maker_info_details_title_tv);
        contentWebView = (WebView) findViewById(R.id.maker_info_details_webview);
        commentPanel = (RelativeLayout) findViewById(R.id.maker_info_details_comment_rl);
        noCommentView = (NoDataView) findViewById(R.id.comment_no_data_view);
        commentList = (RecyclerView) findViewById(R.id.info_details_comment_rv);
        commentAdapter = new CommentAdapter(this);
        commentAdapter.setClickListener(new CommentDeleteListener());
        commentList.setLayoutManager(new MyLinearLayoutManager(this));
        commentList.setAdapter(commentAdapter);
        expressionIcon = (ImageView) findViewById(R.id.comment_expression_iv);
        commentInput = (EditText) findViewById(R.id.comment_content_edt);
        sendButton = (TextView) findViewById(R.id.comment_send_tv);
        sendButton.setOnClickListener(this);
        commentEditLayout = (LinearLayout) findViewById(R.id.info_details_comment_edit_ll);

        // The visible frame's bottom drops when the soft keyboard opens, so screen height minus
        // that bottom is the covered height. Example: screen 1920 px and visible bottom 1200 px
        // give 720, so the section moves up 720 px; when the keyboard closes the difference falls
        // and the section moves back.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取View可见区域的bottom
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int rootViewHeight = rect.bottom;
                // 获取屏幕的高度
                int screenHeight = ScreenUtils.getScreenHeight(MakerInfoDetailsActivity.this);
                // 计算被遮住的高度
                int heightDifference = screenHeight - rootViewHeight;
                // 比较高度
                boolean mIsKeyBoardShow = heightDifference > MyApplication.screenHeight / 3;
                if (mIsKeyBoardShow) {
                    // The same translation is applied in both branches, so the offset always
                    // follows the covered height.
                    commentSection.setTranslationY(-heightDifference);
                } else {
                    commentSection.setTranslationY(-heightDifference);
                }
            }
        });
    }

    private void showDetails(BaseBean<MakerInfoDetailsBean> response) {
        MakerInfoDetailsBean infoDetailsBean = response.getResult();
        titleView.setText(infoDetailsBean.getTitle());
        // Type "2" selects the video layout, where the top bar is hidden and the player's own back
        // button finishes the activity.
        if (infoDetailsBean.getType().equals("2")) {
            commentSection.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setUp(infoDetailsBean.getVideo()
                    , 0);
            // Clicking the start button programmatically starts playback as soon as the player is
            // set up.
            videoPlayer.startButton.performClick();
            videoPlayer.backButton.setVisibility(View.VISIBLE);
            videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Comments load only for the video type, since the comment section is hidden
            // otherwise.
            requestData(153, infoId);
        } else {
            commentSection.setVisibility(View.GONE);
            commentContainer.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
        }

        // 打开网页
        String content = infoDetailsBean.getContent();
        // The viewport meta and max-width rule keep images and blocks within the screen width.
        htmlHead = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img,section,div,a{max-width: 100%; width:auto; height:auto;}</style>" +
                "<title></title></head><body>";
        // fromHtml().toString() keeps only the text and decodes entities, e.g. "&lt;p&gt;" becomes
        // "<p>", which the WebView then parses as markup.
        htmlBody = Html.fromHtml(content).toString();
        htmlTail = "</body></html>";
        // A null base URL with the given MIME type and encoding loads the assembled string as the
        // page.
        contentWebView.loadDataWithBaseURL(null, htmlHead + htmlBody + htmlTail, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_send_tv:
                String content = commentInput.getText().toString();
                // Only an exactly empty string is rejected; text made of spaces is still sent as
                // request 256.
                if ("".equals(content)) {
                    showToast("请输入评论内容");
                } else {
                    requestData(256, infoId, content);
                }
                break;
        }
    }
}
