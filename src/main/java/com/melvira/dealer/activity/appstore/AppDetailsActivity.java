/*
 * Shows one store app's details and purchase records, and sends the user on to buy, renew or set
 * up the app. onCreate reads the app id from the intent, creates the AppStoreRequester presenter
 * and fires two requests. handleResponse routes each reply to showDetail or showBuyRecords.
 * showDetail fills the views, sets the buy button's text and tag, and sets orderType. The button
 * tag and orderType then decide where onClick and the top bar's right text send the user. Both
 * requests run again when a login redirect names this class.
 */
package com.melvira.dealer.activity.appstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.appstore.AppDetailsBean;
import com.melvira.dealer.bean.appstore.AppDetailsBuyRecordBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.view.FlowLayout;
import com.melvira.dealer.view.TopBarView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AppDetailsActivity extends BaseActivity implements View.OnClickListener, TopBarView.TopBarRightClickListener {

    private RecyclerView buyRecordRv;
    private TextView buyBtn, shareTv, tryOutTv, specTv, hintTv, appPriceTv, appNameTv;
    private ImageView appIconIv;
    private FlowLayout labelLayout;
    private TopBarView topBar;
    private View contentView;

    private AppDetailsBuyRecordAdapter buyRecordAdapter;
    /**
     * orderType starts empty and is only set by showDetail and updateBuyButton. A reply whose
     * operate value matches none of their cases keeps the previous value, or the empty string, and
     * that value still goes to AppConfirmOrderActivity.
     */
    private String appId, orderType = "", htmlHead, htmlBody, htmlTail;
    /**
     * False unless the screen was opened through startFromWap with true, because readIntent
     * defaults the missing extra to false.
     */
    private boolean fromWap;
    private WebView contentWeb;

    /**
     * Puts no "form_wap" extra, so a screen opened this way finishes without opening MainActivity.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, AppDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }


    /**
     * The "form_wap" key must match the one read in readIntent(). When the flag is true, leaving this
     * screen opens MainActivity first.
     */
    public static void startFromWap(Context context, String id, boolean fromWap) {
        Intent intent = new Intent(context, AppDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("form_wap", fromWap);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_details_layout);
        initViews();
        // readIntent() must run before the requests below, because they send the appId it reads from
        // the intent.
        readIntent();
        // The presenter is created here, before loadDetails() and loadBuyRecords() call requestData.
        initPresenter();
        loadDetails();
        loadBuyRecords();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoginRedirect(Class classRedirect) {
        // Only redirects that name this class reload, and they repeat both requests so details and
        // records stay in step.
        if (classRedirect.equals(AppDetailsActivity.class)) {
            loadDetails();
            loadBuyRecords();
        }
    }

    @Override
    public void onBackPressed() {
        // Skips super.onBackPressed() and finishes directly, so the back key and the top bar's
        // back action behave the same way.
        if (fromWap)
            MainActivity.start(this);
        finish();
    }

    @Override
    public void goBack(View view) {
        if (fromWap)
            MainActivity.start(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of onCreate, so the activity stops receiving
        // events once destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void loadBuyRecords() {
        requestData(562, appId);
    }

    private void readIntent() {
        appId = getIntent().getStringExtra("id");
        fromWap = getIntent().getBooleanExtra("form_wap", false);
    }

    private void loadDetails() {
        requestData(561, appId);
    }

    @Override
    protected void initPresenter() {
        presenter = new AppStoreRequester(this);
        presenter.setListener(this);
    }

    private void initViews() {
        contentView = findViewById(R.id.content);
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        topBar.setOnTopBarRightClickListener(this);
        appIconIv = (ImageView) findViewById(R.id.app_iv);
        appNameTv = (TextView) findViewById(R.id.app_name_tv);
        hintTv = (TextView) findViewById(R.id.app_hint_tv);
        appPriceTv = (TextView) findViewById(R.id.app_price_tv);
        labelLayout = (FlowLayout) findViewById(R.id.app_label_fl);
        tryOutTv = (TextView) findViewById(R.id.tyr_tv);
        specTv = (TextView) findViewById(R.id.app_spec_tv);
        buyRecordRv = (RecyclerView) findViewById(R.id.app_buy_record_rv);
        buyRecordRv.setLayoutManager(new MyLinearLayoutManager(this));
        // One adapter lives for the whole screen; each records reply replaces its items rather
        // than appending.
        buyRecordAdapter = new AppDetailsBuyRecordAdapter(this);
        buyRecordRv.setAdapter(buyRecordAdapter);
        contentWeb = (WebView) findViewById(R.id.content_wv);

        shareTv = (TextView) findViewById(R.id.share_tv);
        shareTv.setOnClickListener(this);
        buyBtn = (TextView) findViewById(R.id.btn);
        buyBtn.setOnClickListener(this);
    }

    @Override
    protected void handleResponse(int requestKey, BaseBean data) {
        // Keys match the requests sent by loadDetails() (561, details) and loadBuyRecords() (562,
        // purchase records). Any other key is ignored.
        switch (requestKey) {
            case 561:
                showDetail(data);
                break;
            case 562:
                showBuyRecords(data);
                break;
        }
    }

    /**
     * 显示购买记录
     */
    private void showBuyRecords(BaseBean<AppDetailsBuyRecordBean> data) {
        AppDetailsBuyRecordBean resultData;
        resultData = data.getResult();
        // Replaces the whole list, so a second reply (after a login redirect) does not duplicate
        // rows.
        buyRecordAdapter.setItems(resultData.getList());
    }

    /**
     * 显示详情
     */
    private void showDetail(BaseBean<List<AppDetailsBean>> data) {
        List<AppDetailsBean> resultList;
        AppDetailsBean resultData;
        resultList = data.getResult();
        // A null or empty result list changes nothing on screen. A null first item only disables
        // share and buy.
        if (resultList != null && resultList.size() != 0) {
            resultData = resultList.get(0);
            if (resultData != null) {
                int type = resultData.getOperate();
                // The content area becomes visible only once a usable item arrives.
                contentView.setVisibility(View.VISIBLE);
                shareTv.setEnabled(true);
                buyBtn.setEnabled(true);
                // Apps of type "1" show only a buy or buy-again label and always order with type
                // "2". The time, renewal and operate checks below apply only to other types.
                if (resultData.getApp_type().equals("1")) {
                    if (resultData.getBuy_status().equals("1")) {
                        buyBtn.setText("再次购买");
                        buyBtn.setTag("再次购买");
                    } else {
                        buyBtn.setText("立即购买");
                        buyBtn.setTag("立即购买");
                    }
                    orderType = "2";
                } else {
                    // Both times arrive as numeric strings and are parsed before the comparison
                    // below.
                    Long end_time = Long.valueOf(resultData.getEnd_time());
                    Long count_time = Long.valueOf(resultData.getCountdown_time());
                    // Already bought counts as active when both times are positive, or when
                    // end_time is 0. For example, buy_status "1" with end_time 0 leads to the
                    // settings button. buy_status "1" with end_time 100 and countdown 0 falls
                    // through to updateBuyButton.
                    if (resultData.getBuy_status().equals("1") && end_time > 0 && count_time > 0 ||
                            resultData.getBuy_status().equals("1") && (end_time == 0)) {
                        // The right-hand top bar text, which places a renewal order, appears only
                        // when renewal is allowed. Its order type follows operate, and values
                        // other than 2 or 3 leave orderType unchanged.
                        if (resultData.getCan_continue_fee().equals("1")) {
                            topBar.showRightTv(true);
                            switch (type) {
                                case 2:
                                    orderType = "2";
                                    break;
                                case 3:
                                    orderType = "3";
                                    break;
                            }
                        } else {
                            topBar.showRightTv(false);
                        }
                        // The tag, not the text, is what onClick checks to choose the settings
                        // screen.
                        buyBtn.setText("前往设置");
                        buyBtn.setTag("前往设置");
                    } else {
                        // Not bought, or bought but expired: the label and order type follow the
                        // operate value.
                        updateBuyButton(type);
                    }
                }
                //app 图标
                ImageLoader.getInstance(this).displayImage(resultData.getIcon() +
                        ApiEndpoints.thumb80Suffix, appIconIv);

                //标签
                List<String> labels = resultData.getApp_label();
                // Clears the labels from any earlier reply before inflating one view per label;
                // without this a reload would show each label twice.
                labelLayout.removeAllViews();
                for (int i = 0; i < labels.size(); i++) {
                    TextView labelTv = (TextView) LayoutInflater.from(this).inflate(R.layout.app_details_label_layout,
                            labelLayout, false);
                    labelTv.setText(labels.get(i));
                    labelLayout.addView(labelTv);
                }

                // For type "1" apps the try-out and purchase-total views are left exactly as the
                // layout defines them.
                if (!resultData.getApp_type().equals("1")) {
                    //试用
                    tryOutTv.setVisibility(resultData.getCan_try_out().equals("1") ? View.VISIBLE : View.GONE);
                    tryOutTv.setText("试用" + resultData.getTry_out_time() + "天");

                    //是否活动
                    hintTv.setVisibility(resultData.getIs_buy_total().equals("1") ? View.VISIBLE : View.GONE);
                    hintTv.setText("采购满" + resultData.getBuy_total() + "元,可免费开通");
                }


                topBar.setTitleText(resultData.getTitle());
                appNameTv.setText(resultData.getTitle());
                // For example, price "99", buy_number "1" and buy_unit "年" give "¥ 99/1年".
                appPriceTv.setText("¥ " + resultData.getPrice() + "/" + resultData.getBuy_number() + resultData.getBuy_unit());
                specTv.setText(resultData.getSynopsis());

                // The viewport meta fits the page to the device width. The img rule caps images at
                // 100% width so wide pictures do not force horizontal scrolling.
                htmlHead = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style><title></title></head><body>";
                // The returned content passes through Html.fromHtml and toString before it is
                // wrapped between the head and tail strings.
                htmlBody = Html.fromHtml(resultData.getContent()).toString();
                htmlTail = "</body></html>";

                // The encoding argument is null, so the data is passed as plain text rather than
                // base64.
                contentWeb.loadData(
                        htmlHead + htmlBody + htmlTail
                        , "text/html; charset=UTF-8", null);

            }else{
                shareTv.setEnabled(false);
                buyBtn.setEnabled(false);
            }
        }
    }

    private void updateBuyButton(int type) {
        // Maps operate 2, 3 and 4 to a label, a matching tag and order types "2", "3" and "4". Any
        // other value leaves the button and orderType as they were.
        switch (type) {
            case 2:
                buyBtn.setText("立即购买");
                buyBtn.setTag("立即购买");
                orderType = "2";
                break;
            case 3:
                buyBtn.setText("免费开通");
                buyBtn.setTag("免费开通");
                orderType = "3";
                break;
            case 4:
                buyBtn.setText("免费试用");
                buyBtn.setTag("免费试用");
                orderType = "4";
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_tv:
                ShareGetCommissionActivity.start(this, appId);
                break;
            case R.id.btn:
                // Compares the tag set in showDetail. Every other tag, including none, goes to
                // order confirmation.
                if ("前往设置".equals((String) v.getTag())) {
                    SetupWechatMallActivity.start(this);//前往设置
                } else {
                    // Sends whatever orderType the last details reply left, which is empty if none
                    // was set.
                    AppConfirmOrderActivity.start(this, appId, orderType);
                }
                break;
        }
    }


    @Override
    public void onTopBarRightTvClick(View view) {
        // Always starts order confirmation. showDetail only shows this text on the renewal path,
        // where it has set the order type from operate.
        AppConfirmOrderActivity.start(this, appId, orderType);
    }
}
