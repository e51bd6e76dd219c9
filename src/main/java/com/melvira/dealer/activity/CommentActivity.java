/*
 * Lets the buyer review each commodity of one order and score the shop on product, delivery speed
 * and service. onCreate sends request 72 with the order number. showCommodities then inflates one
 * row per commodity and allocates parallel arrays indexed by row. Pictures chosen for a row are
 * compressed on TaskExecutor, handed back to the main thread through uploadHandler, and uploaded
 * with request 80. addUploadedPicture files each result in pictureMap by commodity id and
 * refreshes that row's grid. submitComments reads every row into the arrays, checks that all
 * scores are given, joins the picture paths and sends request 73; its response posts NavTarget
 * events and closes the screen.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.order.OrderFragment;
import com.melvira.dealer.adapter.CommentPictureAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CommentCommodityBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.CommentController2;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.OnPositionListener;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.view.StarView;
import com.melvira.dealer.view.TopBarView;
import com.zenvidex.imlib.util.ImageCompressor;
import com.zenvidex.imlib.util.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommentActivity extends BaseActivity implements StarView.StarItemClickListener {

    private TopBarView topBar; // 标题栏

    private StarView productRatingBar; // 产品星级评分
    private StarView deliverRatingBar; // 发货速度星级评分
    private StarView serviceRatingBar; // 服务评分

    private TextView productScoreTv; // 产品星级评分
    private TextView deliverScoreTv; // 发货速度星级评分
    private TextView serviceScoreTv; // 服务评分

    /**
     * Holds one inflated row per commodity, in the same order as comments, so child i matches
     * index i of every per-row array.
     */
    private LinearLayout commodityContainer;

    private String orderSn;
    private Class targetClass;

    /**
     * Each of these arrays is sized to comments.size() in showCommodities, and index i always
     * refers to row i. They stay null until response 72 delivers at least one commodity.
     */
    private CommentPictureAdapter[] pictureAdapters;
    private List<CommentCommodityBean.CommentBean> comments;
    private String[] contents;
    private String[] ratings;
    private String[] commodityIds;
    private String[] anonymousFlags;
    /**
     * Comma-joined upload paths for each row, filled by collectPictureUrls just before submitting.
     */
    private String[] picturePaths;
    /**
     * Index of the commodity row whose picture grid last opened the picker. The pictures picked
     * then are uploaded under that row's commodity id.
     */
    private int currentIndex;
    private ArrayList<String> selectedImages;

    /**
     * Keyed by the commodity id as a string (commodityId + ""). Each value lists that commodity's
     * uploaded pictures in the order the uploads answered.
     */
    private Map<String, ArrayList<PictureUploadBean>> pictureMap;
    private String productScore;
    private String deliverScore;
    private String serviceScore;

    // 图片压缩完成后上传
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            File file = (File) msg.obj;
            int commodityId = msg.what;
            // msg.what carries the commodity id and msg.obj the compressed file. The upload
            // response returns that id through getWhat, which addUploadedPicture reads.
            requestData(80, commodityId, file);
        }
    };

    @Override
    protected void handleResponse(int type, BaseBean bean) {
        switch (type) {
            case 72: // 评论数据
                showCommodities(bean);
                break;
            case 80: // 图片上传
                addUploadedPicture(bean);
                break;
            case 73: // 提交评论
                Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                // Posts one NavTarget for the order details screen and one for the order list,
                // then finishes this screen.
                EventBus.getDefault().post(new NavTarget(com.melvira.dealer.activity.order.OrderDetailsActivity.class));
                EventBus.getDefault().post(new NavTarget(OrderFragment.class));
                finish();
                break;
        }
    }

    /**
     * Puts the order number under "order_sn" and the class under "class". A Class is Serializable,
     * so it can travel as an extra.
     */
    public static void start(Context context, String orderSn, Class targetClass) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("class", targetClass);
        context.startActivity(intent);
    }

    /**
     * 图片上传成功
     */
    private void addUploadedPicture(BaseBean<PictureUploadBean> bean) {
        // Appends the uploaded picture to its commodity's list, creating the list on the first
        // upload. For example, the first upload for commodity 12 creates the entry under "12" with
        // one picture.
        PictureUploadBean data = bean.getResult();
        int commodityId = data.getWhat();
        ArrayList<PictureUploadBean> list = pictureMap.get(commodityId + "");
        if (list == null) {
            list = new ArrayList<>();
        } else {
            if (list.size() < 5) {

            }
        }
        list.add(data);
        pictureMap.put(commodityId + "", list);
        // The list is shown in the adapter of the row whose commodity id matches.
        for (int i = 0; i < commodityIds.length; i++) {
            if ((commodityId + "").equals(commodityIds[i])) {
                pictureAdapters[i].setItems(pictureMap.get(commodityId + ""));
            }
        }
    }

    /**
     * 展示商品视图
     */
    private void showCommodities(BaseBean<CommentCommodityBean> bean) {
        // On a null or empty list it returns before allocating anything, so rows and arrays stay
        // as they were.
        CommentCommodityBean data = bean.getResult();
        comments = data.getList();

        if (comments == null || comments.size() == 0) {
            return;
        }

        contents = new String[comments.size()];
        anonymousFlags = new String[comments.size()];
        picturePaths = new String[comments.size()];
        pictureMap = new HashMap<>();
        pictureAdapters = new CommentPictureAdapter[comments.size()];
        ratings = new String[comments.size()];
        commodityIds = new String[comments.size()];

        // Clears any earlier rows so that child indexes match the newly allocated arrays.
        commodityContainer.removeAllViews();

        for (int i = 0; i < comments.size(); i++) {
            CommentCommodityBean.CommentBean comment = comments.get(i);
            commodityIds[i] = comment.getId();
            View view = LayoutInflater.from(this).inflate(R.layout.comment_commodity_item_layout, null);
            final ImageView iv = (ImageView) view.findViewById(R.id.comment_iv);
            final EditText contentEdt = (EditText) view.findViewById(R.id.comment_content_edt);
            final StarView ratingBar = (StarView) view.findViewById(R.id.ratingbar);
            final TextView anonymityTv = (TextView) view.findViewById(R.id.anonymity_comment_tv);
            anonymityTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles the selected state. submitComments turns that state into the
                    // anonymous flag "1" or "0".
                    anonymityTv.setSelected(!anonymityTv.isSelected());
                }
            });

            final RecyclerView pictureRv = (RecyclerView) view.findViewById(R.id.picture_rv);
            // Lays out the row's pictures in a grid four columns wide.
            pictureRv.setLayoutManager(new MyGridLayoutManager(this, 4));
            pictureAdapters[i] = new CommentPictureAdapter(this);
            pictureRv.setAdapter(pictureAdapters[i]);

            // A final copy of i, so each row's listeners keep their own index after the loop moves
            // on.
            final int commodityIndex = i;
            pictureAdapters[i].setClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Records the row before opening the picker with request code 5551.
                    // onActivityResult uses it to choose which commodity the chosen pictures
                    // belong to.
                    CommentActivity.this.currentIndex = commodityIndex;
                    openPhotoPicker(5551);
                }
            });

            pictureAdapters[i].setListener(new OnPositionListener() {
                @Override
                public void onPositionChanged(int position) {
                    // Removes the picture at this position from this row's grid only.
                    pictureAdapters[commodityIndex].removeItem(position);
                }
            });
            // Loads the commodity image with the 240-pixel thumbnail suffix appended to its URL.
            ImageLoader.getInstance(this).displayImage(comment.getImg() + ApiEndpoints.thumb240Suffix, iv);
            commodityContainer.addView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Views are bound first. The presenter must exist before loadCommodities sends request 72.
        initViews();
        initPresenter();
        loadCommodities();
    }

    @Override
    protected void initPresenter() {
        presenter = new CommentController2(this);
        presenter.setListener(this);
    }

    /**
     * 初始化
     */
    private void loadCommodities() {
        // The order number is stored in a field because submitComments sends it again with request
        // 73.
        orderSn = getIntent().getStringExtra("order_sn");
        targetClass = (Class) getIntent().getSerializableExtra("class");
        requestData(72, orderSn);
    }

    /**
     * 视图初始化
     */
    private void initViews() {
        commodityContainer = (LinearLayout) findViewById(R.id.comment_commodity_ll);

        productRatingBar = (StarView) findViewById(R.id.xingjiabi_ratingbar);
        productRatingBar.setmStarItemClickListener(new StarView.StarItemClickListener() {
            @Override
            public void onStarSelected(View view, int position) {
                // position starts at 0, so the third star shows "3分".
                productScoreTv.setText((position + 1) + "分");
            }
        });
        serviceRatingBar = (StarView) findViewById(R.id.service_ratingbar);
        serviceRatingBar.setmStarItemClickListener(new StarView.StarItemClickListener() {
            @Override
            public void onStarSelected(View view, int position) {
                serviceScoreTv.setText((position + 1) + "分");
            }
        });
        deliverRatingBar = (StarView) findViewById(R.id.deliver_speed_ratingbar);
        deliverRatingBar.setmStarItemClickListener(new StarView.StarItemClickListener() {
            @Override
            public void onStarSelected(View view, int position) {
                deliverScoreTv.setText((position + 1) + "分");
            }
        });

        // These labels are bound after the listeners are set. That is safe only because the
        // listeners read them on a later star tap, not during setup.
        productScoreTv = (TextView) findViewById(R.id.xingjiabi_tv);
        serviceScoreTv = (TextView) findViewById(R.id.service_tv);
        deliverScoreTv = (TextView) findViewById(R.id.deliver_speed_tv);

        topBar = (TopBarView) findViewById(R.id.comment_top_bar);
        topBar.setOnTopBarRightClickListener(new TopBarView.TopBarRightClickListener() {
            @Override
            public void onTopBarRightTvClick(View view) {
                // The top bar's right-hand action submits every review.
                submitComments();
            }
        });
    }

    /**
     * 提交评论
     */
    private void submitComments() {
        // Copies each row's text, star count and anonymity flag into the per-row arrays by child
        // index. If no rows have loaded, the loop does nothing.
        for (int i = 0; i < commodityContainer.getChildCount(); i++) {
            View view = commodityContainer.getChildAt(i);
            EditText contentEdt = (EditText) view.findViewById(R.id.comment_content_edt);
            StarView ratingBar = (StarView) view.findViewById(R.id.ratingbar);
            TextView anonymityTv = (TextView) view.findViewById(R.id.anonymity_comment_tv);
            contents[i] = contentEdt.getText().toString();
            // A count of 0 means no star was chosen. This is the value the checks below reject.
            int currentCount = ratingBar.getCurrentCount();
            LogUtils.debug(currentCount + "");
            ratings[i] = currentCount + "";
            anonymousFlags[i] = anonymityTv.isSelected() ? "1" : "0";
        }

        // All three shop scores need at least one star before anything is sent.
        if (productRatingBar.getCurrentCount() == 0 || serviceRatingBar.getCurrentCount() == 0 || deliverRatingBar.getCurrentCount() == 0) {
            Toast.makeText(this, "请给店铺评分!", Toast.LENGTH_SHORT).show();
            return;
        }

        // ratings is still null when response 72 never delivered rows.
        if (ratings == null) {
            return;
        }

        // Every commodity row needs a star score. The count was stored as a string, so an unscored
        // row holds "0".
        for (int i = 0; i < ratings.length; i++) {
            if (ratings[i].equals("0")) {
                Toast.makeText(this, "请给商品评分", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        productScore = productRatingBar.getCurrentCount() + "";
        deliverScore = deliverRatingBar.getCurrentCount() + "";
        serviceScore = serviceRatingBar.getCurrentCount() + "";
        collectPictureUrls();
        // Sends the three shop scores, the per-row arrays and the order number in one request.
        requestData(73, deliverScore, serviceScore, productScore, contents, ratings, picturePaths, anonymousFlags, commodityIds, orderSn);
    }

    /**
     * 收集path
     */
    private void collectPictureUrls() {
        // For each row, the list of 5 pictures is joined whole. A shorter list leaves out its last
        // entry. For example, 3 uploads give "p1,p2", while 5 give "p1,p2,p3,p4,p5". A row with no
        // uploads gets "".
        for (int i = 0; i < commodityIds.length; i++) {
            ArrayList<PictureUploadBean> list = pictureMap.get(commodityIds[i]);
            String picturePath = "";
            if (list != null) {
                int skipCount = 0;
                if (list.size() == 5) {
                    skipCount = 0;
                } else {
                    skipCount = 1;
                }
                for (int j = 0; j < list.size() - skipCount; j++) {
                    PictureUploadBean bean = list.get(j);
                    if (bean != null) {
                        if (j == list.size() - skipCount - 1) {
                            picturePath += bean.getPath();
                        } else {
                            picturePath += bean.getPath() + ",";
                        }
                    }
                }
            }
            picturePaths[i] = picturePath;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or a result without data leaves everything unchanged.
        if (resultCode == RESULT_CANCELED || data == null) {
            return;
        }

        // Both picker request codes carry the selected paths under the same extra.
        if (requestCode == 5551
                || requestCode == 21793) {
            selectedImages = (ArrayList<String>) data.getSerializableExtra("intent_img_list_select");
            // The row is captured before the tasks start, so a later change of currentIndex cannot
            // retag these pictures.
            final CommentCommodityBean.CommentBean commentBean = comments.get(currentIndex);
            for (int i = 0; i < selectedImages.size(); i++) {
                final String imagePath = selectedImages.get(i);
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each compressed copy is written to the external storage root, named
                            // by the current time in milliseconds plus ".jpg".
                            String picPath = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
                            ImageCompressor compressor = new ImageCompressor(imagePath, new File(picPath));
                            File file = compressor.compress();

                            Message msg = new Message();
                            msg.obj = file;
                            // The commodity id must parse as an int, because it travels in
                            // msg.what.
                            msg.what = Integer.valueOf(commentBean.getId());
                            uploadHandler.sendMessage(msg);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
    }

    @Override
    public void onStarSelected(View view, int position) {
        switch (view.getId()) {
            case R.id.xingjiabi_ratingbar:
                productScoreTv.setText(position + "分");
                break;
            case R.id.service_ratingbar:
                serviceScoreTv.setText(position + "分");
                break;
            case R.id.deliver_speed_ratingbar:
                deliverScoreTv.setText(position + "分");
                break;
        }
    }
}
