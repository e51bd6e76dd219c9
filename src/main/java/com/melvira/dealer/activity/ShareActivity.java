/*
 * Builds shareable product cards and sends them to WeChat, WeChat Moments, QQ or QZone through
 * ShareSDK's one-key share. On start it reads the product and SKU from the intent, parses all SKUs
 * from the spec JSON and requests share info with code 86. The reply fills shareBean and then
 * either opens the details card or, for an "openWap" action, leaves for an app details page. Each
 * tab inflates a card into shareView, which is rendered to an image for sharing or saving, except
 * in link mode, where a webpage share is sent instead. The popup's multi-picture path downloads
 * the product images one by one off the main thread.
 */
package com.melvira.dealer.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvira.dealer.MyApp;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.appstore.AppDetailsActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CommodityDetailsBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.bean.ShareBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.CommodityDetailsController;
import com.melvira.dealer.utils.BitmapUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.JsonUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.utils.WeChatShare;
import com.melvira.dealer.view.popup.ProductSharePopup;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zenvidex.imlib.util.ImageCompressor;
import com.zenvidex.imlib.util.TaskExecutor;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分享界面
 */

public class ShareActivity extends BaseActivity implements View.OnClickListener, ProductSharePopup.ProductShareListener {

    private TextView weixinTv, friendsCircleTv, qqTv, qZoneTv, detailsTv, qrcodeTv, linkTv, saveTv;
    private FrameLayout shareContainer;
    /**
     * Holds the card currently shown in shareContainer. showShareInfo and each tab click set it,
     * and saving and image sharing render whichever card it holds.
     */
    private View shareView;
    /**
     * isLinkMode is true only after the link tab is clicked. While it is set, shareToPlatform
     * sends a webpage link instead of an image of the card.
     */
    private boolean isDetailsMode, isLinkMode;
    private ImageView shareBgImage;
    /**
     * Path of the last card image written by saving or by image sharing.
     */
    private String sharedImagePath;
    private ProductSharePopup shareDialog;
    /**
     * Id of the SKU passed to launch, sent with the share info request.
     */
    private String skuId = "";
    /**
     * Local files of the compressed product images for a multi-picture share. Each run clears it,
     * and the background download chain then fills it in image order, skipping failed images.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Platform name read by onSinglePicture. After a multi-picture download it is compared with
     * Wechat.NAME to choose the flag passed to WeChatShare, and it starts out empty.
     */
    private String platform = "";

    /**
     * Both beans travel as Serializable extras under "share_bean" and "share_sku", the keys
     * initData reads back. skuBean must not be null, since initData calls getId() on it.
     */
    public static void launch(Context context, CommodityDetailsBean commodityDetails, MSkuBean skuBean) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("share_bean", commodityDetails);
        intent.putExtra("share_sku", skuBean);
        context.startActivity(intent);
    }

    /**
     * Share reply that holds the share URL and the background image. It is null until code 86
     * answers, and the details, QR code and link tabs ignore clicks while it is null.
     */
    private ShareBean shareBean;
    private CommodityDetailsBean commodityDetails;
    /**
     * Every SKU parsed from the product's spec JSON, each carrying its map key as skuId. Their
     * specs feed the "other specs" list in the clipboard text.
     */
    private ArrayList<MSkuBean> skuList;
    private MSkuBean sku;
    /**
     * Sent with the code 86 request, alongside skuId.
     */
    private String shareType = "goods";

    /**
     * Code 86 is the request sent by requestShareInfo, so that case receives the share info. Other
     * codes are ignored.
     */
    @Override
    protected void handleResponse(int code, BaseBean bean) {
        switch (code) {
            case 86:
                showShareInfo(bean);
                break;
        }
    }

    //分享数据成功返回
    private void showShareInfo(BaseBean<ShareBean> response) {
        shareBean = response.getResult();
        // Nothing happens unless both the result and its ext are present. Any action other than
        // "openWap" is also ignored, and only a null action opens the card.
        if (shareBean != null && shareBean.getExt() != null) {
            ShareBean.ExtBean ext = shareBean.getExt();
            if (ext.getAction() != null) {
                switch (ext.getAction()) {
                    case "openWap":
                        // Opens the app details page for ext's id, tells the user the micro mall
                        // is not open yet, and closes this screen.
                        AppDetailsActivity.start(this, ext.getId() + "");
                        Toast.makeText(this, "你还未开通微商城，请订购后重新返回分享。", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            } else {
                // performClick goes through onClick, which rebuilds the details card, sets details
                // mode and highlights the tab, so the view built here is replaced by that one.
                shareView = createDetailsView();
                detailsTv.performClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        // Order matters here. initData sets skuId and the beans and initPresenter sets the
        // presenter, and both must exist before requestShareInfo sends code 86. initViews runs
        // first, so the tabs exist before any reply arrives.
        initData();
        initViews();
        initPresenter();
        requestShareInfo();
    }

    private void initData() {
        commodityDetails = (CommodityDetailsBean) getIntent().getSerializableExtra("share_bean");
        sku = (MSkuBean) getIntent().getSerializableExtra("share_sku");
        skuId = sku.getId();
        try {
            skuList = new ArrayList<>();
            String spec = commodityDetails.getSpec();
            // The spec string is a JSON object whose "map" object is keyed by SKU id, each value
            // holding one SKU's fields. Example: {"map":{"101":{...},"102":{...}}} gives two
            // MSkuBeans with skuIds "101" and "102".
            JSONObject jsonObject = new JSONObject(spec);
            jsonObject = jsonObject.getJSONObject("map");
            JSONArray names = jsonObject.names();
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    // This local skuId shadows the field, so the field keeps the id of the
                    // launched SKU.
                    String skuId = names.getString(i);
                    MSkuBean skuBean = JsonUtils.fromJson(jsonObject.getJSONObject(skuId).toString(), MSkuBean.class);
                    skuBean.setSkuId(skuId);
                    skuList.add(skuBean);
                }
            }
        } catch (JSONException e) {
            // On a JSON error, skuList keeps whatever SKUs were parsed before the error, possibly
            // none.
            e.printStackTrace();
        }
    }

    private void requestShareInfo() {
        // The reply is handled in handleResponse under the same code 86.
        requestData(86, skuId, shareType);
    }

    @Override
    protected void initPresenter() {
        // The controller reports back to this activity, which is set as its listener.
        presenter = new CommodityDetailsController(this);
        presenter.setListener(this);
    }

    private void initViews() {
        shareContainer = (FrameLayout) findViewById(R.id.share_container_fl);
        shareBgImage = (ImageView) findViewById(R.id.share_bg_iv);
        weixinTv = (TextView) findViewById(R.id.share_weixin_tv);
        friendsCircleTv = (TextView) findViewById(R.id.share_pengyouquan_tv);
        qqTv = (TextView) findViewById(R.id.share_qq_tv);
        qZoneTv = (TextView) findViewById(R.id.share_qqkongjian_tv);
        detailsTv = (TextView) findViewById(R.id.share_details_tv);
        qrcodeTv = (TextView) findViewById(R.id.share_qrcode_tv);
        linkTv = (TextView) findViewById(R.id.share_link_tv);
        saveTv = (TextView) findViewById(R.id.share_save_tv);
        weixinTv.setOnClickListener(this);
        friendsCircleTv.setOnClickListener(this);
        qqTv.setOnClickListener(this);
        qZoneTv.setOnClickListener(this);
        detailsTv.setOnClickListener(this);
        qrcodeTv.setOnClickListener(this);
        linkTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        // The popup calls back onSinglePicture or onMorePictures through this listener.
        shareDialog = new ProductSharePopup(this);
        shareDialog.setShareListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three card tabs read shareBean, so they do nothing until the share info has arrived.
        // The platform and save buttons are not held back.
        if (shareBean == null && (v.getId() == R.id.share_details_tv || v.getId() == R.id.share_qrcode_tv || v.getId() == R.id.share_link_tv)) {
            return;
        }
        switch (v.getId()) {
            case R.id.share_weixin_tv:
                shareToPlatform(Wechat.NAME);
                break;
            case R.id.share_pengyouquan_tv:
                shareToPlatform(WechatMoments.NAME);
                break;
            case R.id.share_qq_tv:
                shareToPlatform(QQ.NAME);
                break;
            case R.id.share_qqkongjian_tv:
                shareToPlatform(QZone.NAME);
                break;
            case R.id.share_details_tv:
                isLinkMode = false;
                isDetailsMode = true;
                shareView = createDetailsView();
                selectTab(v.getId());
                break;
            case R.id.share_qrcode_tv:
                isLinkMode = false;
                isDetailsMode = false;
                shareView = createQrcodeView();
                selectTab(v.getId());
                break;
            case R.id.share_link_tv:
                isLinkMode = true;
                isDetailsMode = false;
                shareView = createLinkView();
                selectTab(v.getId());
                break;
            case R.id.share_save_tv:
                // Renders the shown card to a bitmap and saves it under "share". It then
                // broadcasts a media scan of that file so the picture appears in the gallery.
                Bitmap bitmap = BitmapUtils.viewToBitmap(shareView);
                sharedImagePath = BitmapUtils.saveToDir(this, bitmap, "share");
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sharedImagePath)));
                Toast.makeText(this, "图片保存在" + sharedImagePath, Toast.LENGTH_SHORT).show();
                LogUtils.log(sharedImagePath + "分享的图片地址");
                break;
            // The close icon sits inside each inflated card, and each card builder registers this
            // activity as its listener.
            case R.id.share_close_iv:
                finish();
                break;
        }
    }

    private void shareToPlatform(String platformName) {
        // Link mode sends a webpage share configured by ShareContentCustomizer. Any other mode
        // sends a picture of the shown card, saved to a file first because the SDK shares an image
        // by its path.
        if (isLinkMode) {
            shareWithSdk(platformName);
        } else {
            Bitmap bitmap = BitmapUtils.viewToBitmap(shareView);
            sharedImagePath = BitmapUtils.saveToDir(ShareActivity.this, bitmap, "share");
            shareImageToPlatform(sharedImagePath, platformName);
        }
    }


    /**
     * Each call inflates a fresh card with its close icon wired to onClick. The background is
     * shareBean's image with descSuffix and the product picture uses thumb360Suffix. The QR code
     * encodes shareBean's URL, with the logo merged into its middle.
     */
    private View createDetailsView() {
        View rootView = View.inflate(this, R.layout.share_details_item_layout, null);
        ImageView bgImageView = (ImageView) rootView.findViewById(R.id.share_bg_iv);
        ImageView closeIv = (ImageView) rootView.findViewById(R.id.share_close_iv);
        closeIv.setOnClickListener(this);
        ImageView productPictureIv = (ImageView) rootView.findViewById(R.id.share_details_commodity_picture_iv);
        ImageView qrCodeIv = (ImageView) rootView.findViewById(R.id.details_share_qrcode_iv);
        TextView productNameTv = (TextView) rootView.findViewById(R.id.details_share_commodity_name_tv);
        TextView shareDetailsPriceTv = (TextView) rootView.findViewById(R.id.share_details_price_tv);
        FrameLayout detailsFl = (FrameLayout) rootView.findViewById(R.id.share_details_fl);
        ImageLoader.getInstance(this).displayImage(shareBean.getImg() + ApiEndpoints.descSuffix, bgImageView);
        ImageLoader.getInstance(this).displayImage(commodityDetails.getImg() + ApiEndpoints.thumb360Suffix, productPictureIv);
        productNameTv.setText(commodityDetails.getName());
        shareDetailsPriceTv.setText("¥" + sku.getSale());
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo);
        Bitmap qrCode = createQrCode(shareBean.getUrl());
        qrCodeIv.setImageBitmap(mergeLogo(qrCode, logo));
        return rootView;
    }

    /**
     * Builds a card holding the background, the product name and the logo-marked QR code of the
     * share URL. The code image goes into the ImageView found by the commodity picture id.
     */
    private View createQrcodeView() {
        View rootView = View.inflate(this, R.layout.share_qrcode_item_layout, null);
        ImageView bgImageView = (ImageView) rootView.findViewById(R.id.share_bg_iv);
        ImageView closeIv = (ImageView) rootView.findViewById(R.id.share_close_iv);
        closeIv.setOnClickListener(this);
        ImageView productPictureIv = (ImageView) rootView.findViewById(R.id.share_qrcode_commodity_picture_iv);
        TextView productNameTv = (TextView) rootView.findViewById(R.id.share_qrcode_name_tv);
        ImageLoader.getInstance(this).displayImage(shareBean.getImg() + ApiEndpoints.descSuffix, bgImageView);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo);
        Bitmap qrCode = createQrCode(shareBean.getUrl());
        productPictureIv.setImageBitmap(mergeLogo(qrCode, logo));
        productNameTv.setText(commodityDetails.getName());

        return rootView;
    }

    /**
     * Builds an order-style card with the product image using thumb240Suffix, plus the name, spec
     * and price, and no QR code. In link mode, sharing sends the webpage rather than this card,
     * though saving still renders it.
     */
    private View createLinkView() {
        View rootView = View.inflate(this, R.layout.share_link_item_layout, null);
        ImageView bgImageView = (ImageView) rootView.findViewById(R.id.share_bg_iv);
        ImageView closeIv = (ImageView) rootView.findViewById(R.id.share_close_iv);
        closeIv.setOnClickListener(this);
        ImageView productPictureIv = (ImageView) rootView.findViewById(R.id.order_item_iv);
        TextView productNameTv = (TextView) rootView.findViewById(R.id.order_item_name_tv);
        TextView productTypeTv = (TextView) rootView.findViewById(R.id.order_item_type_tv);
        TextView productSpecificationTv = (TextView) rootView.findViewById(R.id.order_item_specification_tv);
        TextView productPriceTv = (TextView) rootView.findViewById(R.id.order_item_price_tv);
        FrameLayout detailsFl = (FrameLayout) rootView.findViewById(R.id.share_details_fl);
        ImageLoader.getInstance(this).displayImage(shareBean.getImg() + ApiEndpoints.descSuffix, bgImageView);
        ImageLoader.getInstance(this).displayImage(commodityDetails.getImg() + ApiEndpoints.thumb240Suffix, productPictureIv);
        productNameTv.setText(commodityDetails.getName());
        productSpecificationTv.setText("规格:" + sku.getSpec());
        productPriceTv.setText("¥" + sku.getSale());
        return rootView;
    }

    /**
     * Swaps shareView into the container and gives the chosen tab mainColor with white text, and
     * the other two white with fontBlack text. shareView must already hold the new card, because
     * it is added after the old one is removed.
     */
    private void selectTab(int id) {
        shareContainer.removeAllViews();
        detailsTv.setBackgroundColor(id == R.id.share_details_tv ? getResources().getColor(R.color.mainColor) : getResources().getColor(R.color.white));
        qrcodeTv.setBackgroundColor(id == R.id.share_qrcode_tv ? getResources().getColor(R.color.mainColor) : getResources().getColor(R.color.white));
        linkTv.setBackgroundColor(id == R.id.share_link_tv ? getResources().getColor(R.color.mainColor) : getResources().getColor(R.color.white));
        detailsTv.setTextColor(id == R.id.share_details_tv ? getResources().getColor(R.color.white) : getResources().getColor(R.color.fontBlack));
        qrcodeTv.setTextColor(id == R.id.share_qrcode_tv ? getResources().getColor(R.color.white) : getResources().getColor(R.color.fontBlack));
        linkTv.setTextColor(id == R.id.share_link_tv ? getResources().getColor(R.color.white) : getResources().getColor(R.color.fontBlack));
        shareContainer.addView(shareView);
    }


    /**
     * Sends the shown card as a single picture to the platform held in the platform field, then
     * closes the popup.
     */
    @Override
    public void onSinglePicture() {
        shareToPlatform(this.platform);
        shareDialog.dismiss();
    }

    @Override
    public void onMorePictures() {
        // The loading view stays up until the last download posts its result. Paths from earlier
        // runs are cleared, and the text is copied first so that shareText is set before the final
        // share reads it. Old share pictures are deleted before the chain starts at the first
        // image.
        showLoading();
        imagePaths.clear();
        copyShareText();
        StatusBarUtils.deleteSharePictures();
        downloadImages(commodityDetails.getImgs(), 0);
        shareDialog.dismiss();
    }

    /**
     * Builds the name, spec, retail price and every SKU spec separated by commas, then cuts off
     * the trailing comma. Example: name "Tea", spec "500g", sale 30 and SKUs "500g" and "1kg" give
     * "Tea\n规格：500g\n零售价:30\n其他规格:500g,1kg". With no SKUs the text ends at "其他规格:". The result is
     * kept in shareText and copied to the clipboard as plain text.
     */
    private void copyShareText() {
        StringBuilder builder = new StringBuilder();
        builder.append(commodityDetails.getName() + "\n" + "规格：" + sku.getSpec() + "\n零售价:" + sku.getSale() + "\n其他规格:");
        for (int i = 0; i < skuList.size(); i++) {
            builder.append(skuList.get(i).getSpec() + ",");
        }
        shareText = skuList.isEmpty() ? builder.toString() : builder.substring(0, builder.lastIndexOf(","));
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("商品分享", shareText);
        manager.setPrimaryClip(clipData);
    }

    /**
     * Set by copyShareText and passed to WeChatShare along with the downloaded images.
     */
    private String shareText;

    /**
     * Each task downloads one image and only then schedules the next, so images are fetched in
     * order and only one task changes imagePaths at a time. Picasso's get() blocks, which is why
     * it runs on TaskExecutor. A failed download is logged and skipped. Example: three URLs where
     * the second fails give two paths, for images one and three.
     */
    private void downloadImages(final List<String> imageUrls, final int index) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = Picasso.with(MyApp.appContext).load(imageUrls.get(index) + ApiEndpoints.descSuffix).get();
                    String imagePath = saveShareImage(bitmap);
                    if (imagePath != null) {
                        imagePaths.add(imagePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The chain stops after the last index, and only that final task posts the result.
                int next = index + 1;
                if (next < imageUrls.size()) {
                    downloadImages(imageUrls, next);
                } else {
                    // The result goes to the main thread because toasts, WeChatShare and
                    // hideLoading touch the UI. If at least one image was saved it is shared, with
                    // the flag true only for WeChat friends. If none was saved, a failure toast is
                    // shown instead.
                    MyApp.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imagePaths.size() > 0) {
                                WeChatShare.shareImages(ShareActivity.this.platform.equals(Wechat.NAME), ShareActivity.this, imagePaths, shareText);
                            } else {
                                Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                            }
                            hideLoading();
                        }
                    });
                }
            }
        });
    }

    private String saveShareImage(Bitmap bitmap) throws IOException {
        // The raw bitmap is saved, then compressed into the "product_share" folder, and the
        // uncompressed file is deleted. If nothing could be saved, null is returned and the
        // picture is left out of the share.
        String imagePath = StatusBarUtils.saveBitmap(bitmap);
        if (imagePath != null) {
            File file = new File(imagePath);
            String shareDir = StatusBarUtils.getShareDir("product_share");//要保存的文件夹
            ImageCompressor compressor = new ImageCompressor(file.getAbsolutePath(), new File(shareDir));
            File result = compressor.compress();
            if (file.exists()) {
                file.delete();
            }
            imagePath = result.getAbsolutePath();
        }
        return imagePath;
    }

    /**
     * Starts a direct one-key share to a single platform. When the SDK shares,
     * ShareContentCustomizer fills in the fields for that platform.
     */
    private void shareWithSdk(String platformName) {
        OnekeyShare oks = new OnekeyShare();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizer());
        oks.setPlatform(platformName);
        oks.show(this);
    }

    /**
     * WeChat and Moments get a webpage share, with the app logo as thumbnail data, the product sub
     * text, the name as title and shareBean's URL. QQ and QZone get text, a title and a title URL
     * instead. Params for other platforms are left unchanged.
     */
    class ShareContentCustomizer implements ShareContentCustomizeCallback {
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if (platform.getName().equals(WechatMoments.NAME) || platform.getName().equals(Wechat.NAME)) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.new_logo);
                paramsToShare.setImageData(bitmap);
                LogUtils.log(bitmap.getByteCount() + "");
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setText(commodityDetails.getSub());
                paramsToShare.setTitle(commodityDetails.getName());
                paramsToShare.setUrl(shareBean.getUrl());
            } else if (platform.getName().equals(QQ.NAME) || platform.getName().equals(QZone.NAME)) {
                paramsToShare.setText(commodityDetails.getSub());
                paramsToShare.setTitle(commodityDetails.getName());
                paramsToShare.setTitleUrl(shareBean.getUrl());
            }
        }
    }

    /**
     * Image-only share, where the SDK reads the picture from the local file path.
     */
    private void shareImageToPlatform(String imagePath, String platformName) {
        OnekeyShare oks = new OnekeyShare();
        oks.setImagePath(imagePath);
        oks.setPlatform(platformName);
        oks.show(this);
    }

    /**
     * Draws the code into a new ARGB bitmap. It then shrinks the logo by powers of 3 until it fits
     * within a quarter of the code's width and height, and draws it at the center. Scaling about
     * the center keeps the logo centered. Example: for a 300-pixel logo on a 400-pixel code, 300
     * is over 100, so scale becomes 3. Then 100 is not over 100, so the logo is drawn 100 pixels
     * wide, from 150 to 250.
     */
    private Bitmap mergeLogo(Bitmap target, Bitmap logo) {
        int targetWidth = target.getWidth();
        int targetHeight = target.getHeight();

        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(target, 0, 0, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        float scale = 1.0f;
        while (logoWidth / scale > targetWidth / 4 || logoHeight / scale > targetHeight / 4) {
            scale *= 3;
        }
        canvas.scale(1 / scale, 1 / scale, targetWidth / 2, targetHeight / 2);
        canvas.drawBitmap(logo, (targetWidth - logoWidth) / 2, (targetHeight - logoHeight) / 2, null);
        canvas.restore();
        return bitmap;
    }

    /**
     * Requests a 400 by 400 QR matrix for the URL in UTF-8 with zero margin. It then turns the
     * BitMatrix into row-major ARGB pixels, black for set modules and white otherwise. Example:
     * the module at x 3, y 2 of a 400-wide matrix lands at index 2 × 400 + 3 = 803.
     */
    public Bitmap createQrCode(String url) {
        BitMatrix matrix = null;
        //配置参数
        Hashtable map = new Hashtable();
        map.put(EncodeHintType.CHARACTER_SET, "utf-8");
        map.put(EncodeHintType.MARGIN, 0);
        try {
            //生成二维矩阵,编码时指定大小
            matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400, map);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
//二维矩阵转为一维像素数组
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        //通过像素数组生成bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
