/*
 * Shows one purchase request with its details, pictures and the offers made on it. onCreate binds
 * the views, sets up an OfferApi presenter, reads the "id" extra and sends requests 260 and 261,
 * whose responses handleResponse passes to bindDetails and showOffers. The operation popup reports
 * clicks through onResult, where the cancel entry sends request 802. Its response shows the server
 * message, reloads the details and posts a NavTarget for QiugouActivity on EventBus. Leaving
 * through back or goBack sets result code 1 with the item's id for the caller that launched this
 * screen for a result.
 */
package com.melvira.dealer.activity.qiugou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.QiugouBaojiaAdapter;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.QiugouDetailsBaojiaBean;
import com.melvira.dealer.bean.QiugouDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.OfferApi;
import com.melvira.dealer.listener.Callback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.ImageWatcherHelper;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.NoDataView;
import com.zenvidex.imlib.enity.FullImageInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Callback lets the operation popup report clicks through onResult, and OnPictureClickListener
 * lets picture taps open the image watcher.
 */
public class QiugouDetailsActivity extends BaseActivity implements View.OnClickListener, Callback, MessagePicturesLayout.OnPictureClickListener {

    private TextView nameTv, timeTv, titleTv, countTv, priceTv, timeLimitTv, typeTv, operationButton;
    private CircleImageView headImage;
    private ImageView headVerifiedImage, stateImage;
    private MessagePicturesLayout picturesLayout;
    private TextView descTv, locatedTv, offerCountTv, readTv, checkOfferTv;
    private RecyclerView offerList;
    private QiugouBaojiaAdapter offerAdapter;

    private NoDataView noDataView;
    private LinearLayout bottomContainer;

    private ImageWatcher imageWatcher;
    private ImageWatcherHelper imageWatcherHelper;
    private QiugouOperationPopup operator;
    /**
     * Starts as "" and is replaced by the extra in readIntent, which may be null if the extra is
     * absent.
     */
    private String id = "";
    /**
     * Null until the 260 response arrives; the back paths fall back to id, and the offer link
     * waits for it.
     */
    private QiugouDetailsBean details;

    /**
     * The caller must start this screen for a result, because on leaving it sets result code 1
     * with the id.
     */
    public static void launch(Activity context, int requestCode, String id) {
        Intent intent = new Intent(context, QiugouDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void handleResponse(int what, BaseBean body) {
        switch (what) {
            case 260:
                bindDetails(body);
                break;
            case 261:
                showOffers(body);
                break;
            case 802: {
                // The server message is shown first, then the details are reloaded so the state
                // image and the button reflect the change.
                newTipBuilder(body.getMsg());
                refresh();
                // Posted on the default bus so that other screens can react to the change.
                EventBus.getDefault().post(new NavTarget(QiugouActivity.class));
            }
            break;
            default: {
            }
        }
    }

    private void showOffers(BaseBean<List<QiugouDetailsBaojiaBean>> body) {
        List<QiugouDetailsBaojiaBean> offerList = body.getResult();
        // A null or empty result shows the empty view and hides the list, and the adapter keeps
        // whatever items it had before.
        if (offerList == null || offerList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            this.offerList.setVisibility(View.GONE);
        } else {
            offerAdapter.setItems(offerList);
            noDataView.setVisibility(View.GONE);
            this.offerList.setVisibility(View.VISIBLE);
        }
    }

    private void bindDetails(BaseBean<QiugouDetailsBean> body) {
        details = body.getResult();
        // The bottom bar is shown only when getSelf() is 1 and hidden for every other value.
        bottomContainer.setVisibility(details.getSelf() == 1 ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance(QiugouDetailsActivity.this).displayImage(details.getPortrait() + ApiEndpoints.thumb80Suffix, headImage);
        nameTv.setText(details.getNicename());
        // Appending "000" to the text multiplies the created value by 1000 before formatting, e.g.
        // "12" becomes "12000".
        String date = details.getCreated() + "000";
        timeTv.setText(DateUtils.formatDate(date, "MM月dd日"));
        titleTv.setText(details.getTitle());
        countTv.setText(details.getNum());
        priceTv.setText(details.getPrice() + "元");
        String limitDate = details.getClose_date() + "000";
        timeLimitTv.setText(DateUtils.formatDate(limitDate, "MM月dd日"));
        List<String> thumbArray = new ArrayList<>();
        List<String> picArray = new ArrayList<>();
        // Each image URL gives two entries at the same index, the thumb240 variant for the grid
        // and the desc variant for full view, so a tap at position i opens the matching picture.
        for (int i = 0; i < details.getImg().size(); i++) {
            thumbArray.add(details.getImg().get(i) + ApiEndpoints.thumb240Suffix);
            picArray.add(details.getImg().get(i) + ApiEndpoints.descSuffix);
        }
        picturesLayout.setPictures(thumbArray, picArray);
        picturesLayout.setCallback(this);
        descTv.setText(details.getDesc());
        locatedTv.setText(details.getLocated());
        readTv.setText(details.getLook());
        offerCountTv.setText(details.getTotal());
        typeTv.setText("商品类型：" + details.getCat1() + "-" + details.getCat2());
        // The state image is hidden first and shown again only for states 2 to 5. Any other state
        // leaves the button text and clickability as they were.
        stateImage.setVisibility(View.GONE);
        switch (details.getState()) {
            case "1": {
                operationButton.setText("操作");
                operationButton.setClickable(true);
            }
            break;
            case "2": {
                operationButton.setText("已结束");
                operationButton.setClickable(false);
                stateImage.setBackgroundResource(R.drawable.icon_buy_end);
                stateImage.setVisibility(View.VISIBLE);
            }
            break;
            case "3":
            case "4":
            case "5": {
                operationButton.setText("交易成功");
                operationButton.setClickable(false);
                stateImage.setBackgroundResource(R.drawable.icon_buy_success);
                stateImage.setVisibility(View.VISIBLE);
            }
            break;
            default: {
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiugou_details);
        bindViews();
        initPresenter();
        // The id must be read before refresh() and loadOffers() send 260 and 261 with it.
        readIntent();
        refresh();
        loadOffers();

        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void loadOffers() {
        requestData(261, id);
    }

    private void refresh() {
        requestData(260, id);
    }

    private void readIntent() {
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initPresenter() {
        presenter = new OfferApi(this);
        presenter.setListener(this);

    }

    private void bindViews() {
        locatedTv = (TextView) findViewById(R.id.location_tv);
        stateImage = (ImageView) findViewById(R.id.state_iv);
        typeTv = (TextView) findViewById(R.id.type_tv);
        readTv = (TextView) findViewById(R.id.read_tv);
        offerCountTv = (TextView) findViewById(R.id.offer_tv);
        operationButton = (TextView) findViewById(R.id.operation_tv);
        operationButton.setOnClickListener(this);
        headImage = (CircleImageView) findViewById(R.id.head_iv);
        headVerifiedImage = (ImageView) findViewById(R.id.head_v);
        nameTv = (TextView) findViewById(R.id.buy_details_name_tv);
        timeTv = (TextView) findViewById(R.id.buy_details_time_tv);
        titleTv = (TextView) findViewById(R.id.buy_details_title_tv);
        countTv = (TextView) findViewById(R.id.buy_details_count_tv);
        priceTv = (TextView) findViewById(R.id.buy_details_price_tv);
        timeLimitTv = (TextView) findViewById(R.id.buy_details_time_limit_tv);
        picturesLayout = (MessagePicturesLayout) findViewById(R.id.buy_details_picture_rv);
        descTv = (TextView) findViewById(R.id.buy_details_desc_tv);

        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        checkOfferTv = (TextView) findViewById(R.id.check_offer_tv);
        checkOfferTv.setOnClickListener(this);
        offerList = (RecyclerView) findViewById(R.id.buy_details_baojia_rv);
        offerList.setLayoutManager(new MyLinearLayoutManager(this));
        offerAdapter = new QiugouBaojiaAdapter(this);
        offerList.setAdapter(offerAdapter);
        imageWatcherHelper = new ImageWatcherHelper(this);
        imageWatcher = imageWatcherHelper.getImageWatcher();
        // The popup's listener is this activity, so its button clicks arrive in onResult.
        operator = new QiugouOperationPopup(this);
        operator.setListener(this);
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_container);
    }

    @Override
    public void onLoginRedirect(Class className) {
        // Only the details are reloaded, not the offer list.
        if (className.equals(QiugouDetailsActivity.class)) {
            refresh();
        }
    }

    @Override
    public void showImage(ImageView thumb, List<ImageView> thumbList, List<String> originList) {
        // The watcher opens at the tapped thumbnail, with the full list of thumbnails and
        // originals for paging.
        imageWatcher.show(thumb, thumbList, originList);
    }

    @Override
    public void onImagePreview(int position, List<String> list, FullImageInfo fullImageInfo) {

    }

    @Override
    public void onBackPressed() {
        // When handleBackPressed() returns true the back press is consumed here: no result is set
        // and the screen stays.
        if (!imageWatcher.handleBackPressed()) {
            Intent intent = new Intent();
            // Falls back to the intent id when the details have not loaded yet.
            intent.putExtra("id", details != null ? details.getId() : id);
            setResult(1, intent);
            super.onBackPressed();
        }
    }

    @Override
    public void goBack(View view) {
        // Sets the same result as onBackPressed, but does so every time, without asking the image
        // watcher first.
        Intent intent = new Intent();
        intent.putExtra("id", details != null ? details.getId() : id);
        setResult(1, intent);
        super.goBack(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the image watcher helper, then unregisters from the bus it joined in onCreate.
        imageWatcherHelper.release();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.operation_tv: {
                // bindDetails turns clicks off for states 2 to 5, so this runs in state 1 or
                // before the details arrive.
                operator.show(view);
            }
            break;
            case R.id.check_offer_tv: {
                // Uses details, so this does nothing until the 260 response has arrived.
                if (details != null) {
                    CheckOfferActivity.start(this, details.getId(), details.getState());
                }
            }
            break;
            default: {
            }
        }
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onResult(Object data) {
        // data is the view that was clicked in the popup. Only cancel_tv acts: it sends 802 with
        // the intent id and then dismisses the popup.
        View view = (View) data;
        switch (view.getId()) {
            case R.id.cancel_tv: {
                requestData(802, id);
                operator.dismiss();
            }
            break;
            default: {
            }
        }
    }
}
