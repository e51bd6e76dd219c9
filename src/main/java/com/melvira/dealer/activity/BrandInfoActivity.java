/*
 * Shows a brand's profile card from request 297: logo, name, ratings, join date and favorite
 * state. Clicking favorite or the chat icon first requires a saved login token. Favorite sends
 * request 87, and its response flips favState and posts a redirect for BrandActivity carrying the
 * new state. Chat opens only when the token and the inherited imInfo are both present and the
 * profile has loaded.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BrandInfoBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.commodity.details.ProductDetailsFragment;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.BrandController;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.ui.activity.IMActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class BrandInfoActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView avatarIv;
    private TextView nameTv, collectTv, xingjiabiTv, serviceTv, deliverSpeedTv, rankTv, repeatTv, timeTv, companyNameTv;
    private ImageView kefuIv;
    /**
     * 1 when favorited, 0 otherwise; set from the profile and flipped locally on each request 87
     * response.
     */
    private int favState;
    private String brandId;
    /**
     * Shared by both click paths, for a missing token and for a missing chat identity.
     */
    private ConfirmTipPopup.ConfirmTipBuilder loginDialog;
    /**
     * Null until request 297 answers; the chat click does nothing before then.
     */
    private BrandInfoBean brandInfo;

    public static void start(Context context, String brandId) {
        Intent intent = new Intent(context, BrandInfoActivity.class);
        // Stored under "bid", the key readIntent() reads, unlike the "brand_id" key BrandActivity
        // uses.
        intent.putExtra("bid", brandId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_info);
        initViews();
        // readIntent() must come before loadBrandInfo(), which sends request 297 with brandId;
        // initPresenter() also runs before that request.
        readIntent();
        initPresenter();
        loadBrandInfo();
    }

    private void loadBrandInfo() {
        requestData(297, brandId);
    }

    @Override
    protected void initPresenter() {
        presenter = new BrandController(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        brandId = intent.getStringExtra("bid");
    }

    private void initViews() {
        avatarIv = (CircleImageView) findViewById(R.id.brand_info_iv);
        nameTv = (TextView) findViewById(R.id.brand_info_name_tv);
        collectTv = (TextView) findViewById(R.id.brand_info_collect_tv);
        collectTv.setOnClickListener(this);
        xingjiabiTv = (TextView) findViewById(R.id.brand_info_xingjiabi_tv);
        serviceTv = (TextView) findViewById(R.id.brand_info_service_tv);
        deliverSpeedTv = (TextView) findViewById(R.id.brand_info_deliver_speed_tv);
        companyNameTv = (TextView) findViewById(R.id.brand_info_company_name_tv);
        kefuIv = (ImageView) findViewById(R.id.brand_info_kefu_iv);
        kefuIv.setOnClickListener(this);
        rankTv = (TextView) findViewById(R.id.brand_info_rank_tv);
        repeatTv = (TextView) findViewById(R.id.brand_info_repeat_tv);
        timeTv = (TextView) findViewById(R.id.brand_info_time_tv);

        loginDialog = new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getString(R.string.re_login))
                .setConfirmListener(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        LoginActivity.startWithTarget(BrandInfoActivity.this, true, ProductDetailsFragment.class);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        String token = prefs.getString(PrefKeys.token);
        // The token check guards both buttons; the empty-string test cannot throw on a null token.
        if ("".equals(token) || token == null) {
            loginDialog.show();
        } else {
            switch (v.getId()) {
                case R.id.brand_info_collect_tv:
                    requestData(87, brandId, "brand");
                    break;
                case R.id.brand_info_kefu_iv:
                    // Runs before the imInfo check below; a missing chat id shows the same login
                    // prompt as a missing token.
                    loadImInfo();
                    if (imInfo == null || imInfo.getId() == null) {
                        loginDialog.show();
                    } else if (brandInfo != null) {
                        IMActivity.launch(this, LoginBean.generateBean(imInfo), brandInfo.getIm());
                    }
                    break;
            }
        }
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 87:
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                // Flips the local state rather than reading the response, so 1 becomes 0 and any
                // other value becomes 1.
                favState = favState == 1 ? 0 : 1;
                collectTv.setText(favState == 1 ? "已收藏" : "收藏");
                // Posts with favState as the code, which BrandActivity.onRedirectWithCode compares
                // against 1 to set its own favorite controls.
                EventBus.getDefault().post(new NavTarget(BrandActivity.class, favState));
                break;
            case 297:
                showBrandInfo(baseBean);
                break;
        }
    }

    private void showBrandInfo(BaseBean<BrandInfoBean> baseBean) {
        brandInfo = baseBean.getResult();
        ImageLoader.getInstance(this).displayImage(brandInfo.getLogo() + ApiEndpoints.thumb120Suffix, avatarIv);
        nameTv.setText(brandInfo.getName());
        favState = brandInfo.getFav();
        // Only a fav of exactly 1 shows the favorited label.
        collectTv.setText(favState == 1 ? "已收藏" : "收藏");
        xingjiabiTv.setText(brandInfo.getRank());
        serviceTv.setText(brandInfo.getService());
        deliverSpeedTv.setText(brandInfo.getInvoice());
        // The company line also shows the brand name, since the same getter feeds both views.
        companyNameTv.setText(brandInfo.getName());
        rankTv.setText(brandInfo.getScore());
        repeatTv.setText(brandInfo.getAgain());

        // Appending "000" multiplies the numeric string by 1000, so "1500" becomes "1500000",
        // before it is formatted as yyyy.MM.dd.
        String createdTime = brandInfo.getCreated() + "000";
        timeTv.setText(DateUtils.format(createdTime, "yyyy.MM.dd"));
    }

}
