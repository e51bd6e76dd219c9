/*
 * Builds a shareable poster for one product: its first picture, its name and a two-column
 * attribute grid from the Intent beans, plus a QR code, shop name and address fetched as request
 * 86. start() packs the two beans as extras. onCreate then creates the presenter, finds the views,
 * reads the extras into them, and only then sends request 86 with the goodsId taken from the
 * details bean. The top bar's right button opens SaveSharePopup, whose callback captures rootView
 * as a bitmap, saves it and hands the file path to OnekeyShare for WeChat chat or Moments. If the
 * reply's action is "openWap", the user is sent to the app details screen and this screen closes.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.appstore.AppDetailsActivity;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CommodityDetailsBean;
import com.melvira.dealer.bean.CommodityHtmlBean;
import com.melvira.dealer.bean.ShareBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.CommodityDetailsController;
import com.melvira.dealer.utils.BitmapUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.utils.QrCodeUtils;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.SaveSharePopup;

public class GoodsShareActivity extends BaseActivity implements TopBarView.TopBarRightClickListener, SaveSharePopup.ShareActionListener {

    private CommodityDetailsBean detailsBean;
    private CommodityHtmlBean htmlBean;
    private RecyclerView paramsRecycler;
    private ParamsAdapter paramsAdapter;
    private SaveSharePopup sharePopup;
    private TopBarView topBar;
    /**
     * Starts empty and is overwritten from the details bean in initData before the request goes
     * out.
     */
    private String goodsId = "";
    /**
     * Sent unchanged with every request 86.
     */
    private String goodsType = "goods";
    private ShareBean shareBean;
    private ImageView productImage;
    private TextView nameText;
    private ImageView qrcodeImage;
    private TextView shopNameText;
    private TextView addressText;
    private ScrollView rootView;
    /**
     * Set by the most recent share attempt; onSave only displays whatever it holds.
     */
    private String shareImagePath;

    /**
     * Both beans travel as Serializable extras under "bean" and "params"; initData reads the same
     * keys back.
     */
    public static void start(Context context, CommodityDetailsBean detailsBean, CommodityHtmlBean htmlBean) {
        Intent intent = new Intent(context, GoodsShareActivity.class);
        intent.putExtra("bean", detailsBean);
        intent.putExtra("params", htmlBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_share_layout);
        initPresenter();
        // initViews must run before initData, which writes into productImage, nameText and
        // paramsAdapter; initData must in turn run before the request so goodsId is filled.
        initViews();
        initData();
        requestData(86, goodsId, goodsType);
    }

    @Override
    protected void initPresenter() {
        presenter = new CommodityDetailsController(this);
        presenter.setListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        detailsBean = (CommodityDetailsBean) intent.getSerializableExtra("bean");
        htmlBean = (CommodityHtmlBean) intent.getSerializableExtra("params");
        goodsId = detailsBean.getId();
        // Only the first image is shown, with ApiEndpoints.descSuffix appended to its URL.
        ImageLoader.getInstance(this).displayImage(detailsBean.getImgs().get(0) + ApiEndpoints.descSuffix, productImage);
        nameText.setText(detailsBean.getName());
        // The attribute list becomes the grid data; each cell renders as "name:" followed by the
        // value.
        paramsAdapter.setItems(htmlBean.getAttrs());
    }

    private void initViews() {
        rootView = (ScrollView) findViewById(R.id.root_view);
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        topBar.setOnTopBarRightClickListener(this);
        productImage = (ImageView) findViewById(R.id.iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        paramsRecycler = (RecyclerView) findViewById(R.id.params_rv);
        // Two columns, so attributes sit in pairs side by side.
        paramsRecycler.setLayoutManager(new MyGridLayoutManager(this, 2));
        paramsAdapter = new ParamsAdapter(this);
        paramsRecycler.setAdapter(paramsAdapter);
        qrcodeImage = (ImageView) findViewById(R.id.qrcode_iv);
        shopNameText = (TextView) findViewById(R.id.shop_name_tv);
        addressText = (TextView) findViewById(R.id.address_tv);
        sharePopup = new SaveSharePopup(this);
        sharePopup.setShareActionListener(this);
    }

    @Override
    public void onTopBarRightTvClick(View view) {
        sharePopup.showAtBottom(view);
    }

    @Override
    protected void handleResponse(int requestID, BaseBean response) {
        switch (requestID) {
            case 86:
                showShareInfo(response);
                break;
        }
    }

    private void showShareInfo(BaseBean<ShareBean> response) {
        // A null reply or a null ext leaves the QR code, shop and address exactly as laid out.
        shareBean = response.getResult();

        if (shareBean != null) {
            if (shareBean.getExt() != null) {
                ShareBean.ExtBean bean = shareBean.getExt();
                if (bean.getAction() != null) {
                    // Only "openWap" leads anywhere; any other non-null action leaves the screen
                    // unchanged.
                    switch (bean.getAction()) {
                        case "openWap":
                            //未开通的情况
                            AppDetailsActivity.start(this, bean.getId() + "");
                            Toast.makeText(this, "你还未开通微商城，请订购后重新返回分享。", Toast.LENGTH_SHORT).show();
                            // Closing here means pressing back from the app details screen does
                            // not return to this half-filled poster.
                            this.finish();
                            break;
                    }
                } else {
                    // The QR code encodes the share URL, and QrCodeUtils combines it with this
                    // logo before it is shown.
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo);
                    qrcodeImage.setImageBitmap(QrCodeUtils.addLogo(QrCodeUtils.createQrCode(shareBean.getUrl()), icon));
                    addressText.setText(shareBean.getAddress());
                    shopNameText.setText(shareBean.getShop());

                }
            }
        }
    }

    @Override
    public void onShareChannel(boolean isWeChat) {
        // rootView is captured and written to a file; an empty path from saveBitmap is treated as
        // failure and nothing is shared.
        shareImagePath = BitmapUtils.saveBitmap(this, BitmapUtils.captureView(rootView));
        if ("".equals(shareImagePath)) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        } else {
            // true sends the image to WeChat chats, false to WeChat Moments.
            if (isWeChat) {
                shareImage(shareImagePath, Wechat.NAME);
            } else {
                shareImage(shareImagePath, WechatMoments.NAME);
            }
        }
    }

    private void shareImage(String path, String type) {
        OnekeyShare oks = new OnekeyShare();
        // 指定微信分享图片的路径
        oks.setImagePath(path);
        oks.setPlatform(type);
        oks.show(this);
    }

    @Override
    public void onSave() {
        // Shows the file path from the last onShareChannel call; no file is written here.
        Toast.makeText(this, shareImagePath, Toast.LENGTH_SHORT).show();
    }

    /**
     * Renders one attribute per cell, using the items list and inflater inherited from
     * BaseListAdapter.
     */
    class ParamsAdapter extends BaseListAdapter<CommodityHtmlBean.AttrsBean> {

        public ParamsAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ParamsViewHolder(inflater.inflate(R.layout.goods_share_params_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ParamsViewHolder) holder).bind(position);
        }


        public class ParamsViewHolder extends RecyclerView.ViewHolder {

            public View view;
            public TextView titleText;
            public TextView contentText;

            public ParamsViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                titleText = (TextView) itemView.findViewById(R.id.title_tv);
                contentText = (TextView) itemView.findViewById(R.id.content_tv);
            }

            public void bind(int position) {
                // items is the list passed to setItems in initData.
                CommodityHtmlBean.AttrsBean bean = items.get(position);
                titleText.setText(bean.getName() + ":");
                contentText.setText(bean.getVal());
            }
        }
    }

}
