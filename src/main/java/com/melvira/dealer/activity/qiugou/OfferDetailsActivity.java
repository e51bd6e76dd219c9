/*
 * Shows one offer's details and lets the user contact the seller or pay for the offer. onCreate
 * binds the views, reads qiugouId and offerId, and sends request 803 with offerId. showOffer then
 * fills offerDetails and the views. Buying an offer whose affirm is "0" goes through tipsDialog,
 * whose right button sends request 806 with both ids. The 806 response opens
 * QiugouConfirmOrderActivity and posts NavTargets for CheckOfferActivity, AskToBuyFragment and
 * QiugouDetailsActivity.
 */
package com.melvira.dealer.activity.qiugou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.bean.OfferDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.OfferApi;
import com.melvira.dealer.fragment2.AskToBuyFragment;
import com.melvira.dealer.listener.Callback;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.ImageWatcherHelper;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.view.popup.TipsDialog;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.zenvidex.imlib.ui.activity.IMActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OfferDetailsActivity extends BaseActivity implements View.OnClickListener,
        MessagePicturesLayout.OnPictureClickListener {


    private TextView companyNameTv, timeTv;
    private ImageView stateIv;
    private TextView priceTv, descTitleTv, descTv;
    private MessagePicturesLayout pictureLayout;
    private TextView sendTimeTv;
    private TextView contactTv, buyTv;

    /**
     * qiugouId is only sent with request 806. offerId is sent with requests 803 and 806 and is
     * passed to QiugouConfirmOrderActivity.
     */
    private String qiugouId, offerId;

    /**
     * Both lists are built by buildImageUrls from the same picture list, so index i in each list
     * refers to the same picture.
     */
    private ArrayList<String> thumbUrls, fullUrls;

    private ImageWatcher imageWatcher;

    /**
     * Set only by showOffer. onClick ignores taps while it is still null.
     */
    private OfferDetailsBean offerDetails;

    private TipsDialog tipsDialog;

    /**
     * qiugouId goes under "id" and offerId under "offer_id", matching the keys readIntent reads.
     */
    public static void start(Context context, String qiugouId, String offerId) {
        Intent intent = new Intent(context, OfferDetailsActivity.class);
        intent.putExtra("id", qiugouId);
        intent.putExtra("offer_id", offerId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details_layout);
        // initViews binds views and builds tipsDialog, readIntent reads both ids, and
        // initPresenter runs before the 803 request. offerDetails stays null until that response
        // arrives.
        initViews();
        readIntent();
        initPresenter();
        requestData(803, offerId);

    }

    @Override
    protected void initPresenter() {
        presenter = new OfferApi(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        qiugouId = intent.getStringExtra("id");
        offerId = intent.getStringExtra("offer_id");
    }

    private void initViews() {
        companyNameTv = (TextView) findViewById(R.id.company_name_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        stateIv = (ImageView) findViewById(R.id.state_iv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        descTitleTv = (TextView) findViewById(R.id.desc);
        descTv = (TextView) findViewById(R.id.desc_tv);
        pictureLayout = (MessagePicturesLayout) findViewById(R.id.picture_layout);
        sendTimeTv = (TextView) findViewById(R.id.send_time_tv);
        buyTv = (TextView) findViewById(R.id.buy_tv);
        buyTv.setOnClickListener(this);
        contactTv = (TextView) findViewById(R.id.contact_tv);
        contactTv.setOnClickListener(this);

        pictureLayout.setCallback(this);
        // onBackPressed and showImage both use this instance, so it must exist before any back
        // press or picture tap.
        imageWatcher = new ImageWatcherHelper(this).create();
        tipsDialog = new TipsDialog(this);
        tipsDialog.setLeftText("我在想想");
        tipsDialog.setRightText("确认支付");
        tipsDialog.setMessage("是否立即支付，点击确认后其他报价将失效，请确认！");
        // onConfirm is left empty. The dialog reports button taps through onResult, passing the
        // tapped View.
        tipsDialog.setListener(new Callback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onResult(Object result) {
                // Only right_tv sends request 806. Any other view id, such as the left button,
                // does nothing here.
                View view = (View) result;
                switch (view.getId()) {
                    case R.id.right_tv:
                        //点击确认支付
                        requestData(806, qiugouId, offerId);
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when imageWatcher.handleBackPressed() returns false.
        if (!imageWatcher.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void handleResponse(int type, BaseBean bean) {
        switch (type) {
            case 803:
                showOffer(bean);
                break;
            case 806:
                // The confirm-order screen opens first, then three NavTargets are posted.
                // CheckOfferActivity.onRedirectWithData passes the "3" to adapter.setStatus, and
                // QiugouActivity.onRedirectWithData refreshes when it receives
                // AskToBuyFragment.class.
                QiugouConfirmOrderActivity.launch(this, offerId);
                EventBus.getDefault().post(
                        new NavTarget(CheckOfferActivity.class, "3"));
                EventBus.getDefault().post(new NavTarget(AskToBuyFragment.class));
                EventBus.getDefault().post(new NavTarget(QiugouDetailsActivity.class));
                break;
        }
    }

    private void showOffer(BaseBean<OfferDetailsBean> bean) {
        offerDetails = bean.getResult();
        companyNameTv.setText(offerDetails.getNickname());
        // Appending "000" multiplies the numeric string by 1000 before it is formatted. For
        // example, "12345" becomes "12345000".
        String dateString = offerDetails.getTime() + "000";
        String dateFormat = "MM月dd日";
        timeTv.setText(DateUtils.format(dateString, dateFormat));

        // Calling equals on getAffirm requires a non-null value. A value of "1" shows the state
        // icon, and any other value hides it.
        stateIv.setVisibility(offerDetails.getAffirm().equals("1") ? View.VISIBLE : View.GONE);
        // The price is shown as received, with no formatting. For example, "120" becomes 报价：¥120.
        priceTv.setText("报价：¥" + offerDetails.getPrice());
        descTv.setText(offerDetails.getDesc());

        buildImageUrls(offerDetails.getImg());
        pictureLayout.setPictures(thumbUrls, fullUrls);
    }

    /**
     * Builds new lists on every call, so a later 803 result replaces the pictures instead of
     * adding to them. Example: ["a","b"] gives a and b with thumb240Suffix for thumbnails, and a
     * and b with descSuffix for full images.
     */
    public void buildImageUrls(List<String> pictures) {
        thumbUrls = new ArrayList<>();
        fullUrls = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            thumbUrls.add(pictures.get(i) + ApiEndpoints.thumb240Suffix);
            fullUrls.add(pictures.get(i) + ApiEndpoints.descSuffix);
        }
    }

    @Override
    public void showImage(ImageView thumbImage, List<ImageView> allThumbViews, List<String> urls) {
        imageWatcher.show(thumbImage, allThumbViews, urls);
    }

    @Override
    public void onImagePreview(int position, List<String> imagePaths, FullImageInfo fullImageInfo) {
    }

    @Override
    public void onClick(View v) {
        if (offerDetails == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.contact_tv:
                contactSeller(offerDetails.getIm());
                break;
            case R.id.buy_tv:
                // Only the exact value "0" opens the pay dialog. "1" or any other value opens
                // QiugouConfirmOrderActivity directly, without sending request 806.
                if (offerDetails.getAffirm().equals("0")) {
                    tipsDialog.show();
                } else {
                    QiugouConfirmOrderActivity.launch(this, offerId);
                }
                break;
        }
    }

    private void contactSeller(String sellerId) {
        String token = prefs.getString(PrefKeys.token);
        loadImInfo();
        // Uses the same login check as CheckOfferActivity, but re-login returns to this class.
        if (!"".equals(token) && token != null && null != imInfo && null != imInfo.getId()) {
            IMActivity.launch(this, LoginBean.generateBean(imInfo),
                    sellerId);
        } else {
            new ConfirmTipPopup.ConfirmTipBuilder(this)
                    .setMessage(getString(R.string.re_login))
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.startWithTarget(OfferDetailsActivity.this,
                                    true, OfferDetailsActivity.class);
                        }
                    }).show();
        }
    }
}
