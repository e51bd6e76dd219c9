/*
 * Lets the user build a picture on a DrawView: a background scene from the remote library, the
 * device gallery or the camera, with lamp and goods images laid on top as word frames, which can
 * then be saved as an image or sent to the cart. Each button or popup callback calls requestData
 * with a numeric request id, and the answer comes back through handleResponse, which dispatches on
 * the same id to a handler that fills ScenePopup, LampPopup or GoodsInfoPopup. The scene and lamp
 * lists share the pageIndex and categoryId fields for paging. onCreate must bind the views and
 * create the presenter before the gallery scan and the intent-driven preload run.
 */
package com.melvira.dealer.whitlamp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.activity.ShopCarActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.ImageSaver;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.view.StyledDialog;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.whitlamp.bean.CommodityInfoBean;
import com.melvira.dealer.whitlamp.bean.ScatBean;
import com.melvira.dealer.whitlamp.bean.SceneBean;
import com.melvira.dealer.whitlamp.bean.WhitLampSkuidBean;
import com.melvira.dealer.whitlamp.controller.WhitLampDataLoader;
import com.melvira.dealer.whitlamp.listener.GoodsInfoListener;
import com.melvira.dealer.whitlamp.listener.PagingListener;
import com.melvira.dealer.whitlamp.listener.WhitLampActionListener;
import com.melvira.dealer.whitlamp.scenepop.GoodsInfoPopup;
import com.melvira.dealer.whitlamp.scenepop.LampPopup;
import com.melvira.dealer.whitlamp.scenepop.ScenePopup;
import com.funny.addworddemo.DrawView;
import com.funny.addworddemo.OnWordFrameDoubleClickListener;
import com.funny.addworddemo.view.AddWordFrame;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own buttons, for the goods info popup, for paging in both list
 * popups and for choices made in the popups.
 */
public class WhitLampActivity extends BaseActivity implements View.OnClickListener, GoodsInfoListener, PagingListener, WhitLampActionListener {

    private DrawView drawView;
    private ImageView scenesButton;
    private ImageView lightButton;
    private ImageView shopButton;
    private ImageView historyButton;
    private ImageView helpButton;
    private ImageView addCartButton;
    private ImageView picturesButton;
    private ImageView saveButton;
    private ScenePopup scenePopup;
    private LampPopup lampPopup;
    private TextView goBackText;
    private GoodsInfoPopup goodsInfoPopup;
    private LinearLayout containerLayout;

    private String skuId;
    private String sourceCid; //上个页面传进来的cid
    /**
     * Category sent with paged list requests; both loadScenes and loadScatScenes overwrite it, so
     * the last of the two decides what the next load-more request sends.
     */
    private String categoryId = "";
    /**
     * One-based page number shared by the scene and lamp lists; 1 means replace the list and
     * higher pages mean append.
     */
    private int pageIndex = 1;
    /**
     * Search text captured by loadScatScenes and resent unchanged by onLoadMore.
     */
    private String filterKey = "";

    private List<ScatBean> sceneCategories; // 场景分类
    private List<SceneBean> sceneList; // 场景列表
    private List<ScatBean> scatCategories; // 灯光分类
    /**
     * Rebuilt from scratch by collectSelectedSkus and by addToCart before each add-to-cart
     * request.
     */
    private List<MSkuBean> selectedSkus;

    /**
     * Holds the label of the chosen item until wordImageTarget receives its bitmap, because the
     * image loads asynchronously.
     */
    private String wordText;
    private String wordSubtext;

    /**
     * The extra keys must match the ones read in readIntentExtras.
     */
    public static void start(Context context, String skuId, String sourceCid) {
        Intent intent = new Intent(context, WhitLampActivity.class);
        intent.putExtra("sku_id", skuId);
        intent.putExtra("cid", sourceCid);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int requestId, BaseBean response) {
        // Every request id sent from this activity comes back here; an id with no case is ignored.
        switch (requestId) {
            case 4097: {
                onSceneCategoriesLoaded(response);
                break;
            }
            case 4098: {
                onSceneListLoaded(response);
                break;
            }
            case 4099: {
                onScatCategoriesLoaded(response);
                break;
            }
            case 4100: {
                onScatScenesLoaded(response);
                break;
            }
            case 4101: {
                showCommodity(response);
                break;
            }
            case 4102: {
                // Add-to-cart and collect requests only report the server's message to the user.
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            }
            case 4103: {
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            }
            case 4104:
                onSkuSceneLoaded(response);
                break;
        }
    }

    /**
     * Preloads the scene returned for the intent's sku as the background, then places the first
     * goods image as a frame tagged with skuId and sourceCid.
     */
    private void onSkuSceneLoaded(BaseBean<WhitLampSkuidBean> response) {
        WhitLampSkuidBean bean = response.getResult();
        //场景
        final String sceneImageUrl = bean.getScene().getImg();
        // NO_CACHE makes Picasso skip both reading from and writing to its memory cache, so each
        // load is fetched again.
        Picasso.with(this).load(sceneImageUrl).memoryPolicy(MemoryPolicy.NO_CACHE).into(sceneImageTarget);
        showLoading();
        // With no goods only the scene is shown; any goods after the first are ignored.
        if (bean.getGoods() == null || bean.getGoods().size() == 0) {
            return;
        }
        WhitLampSkuidBean.GoodsBean goodsBean = bean.getGoods().get(0);
        //灯光
        String goodsImageUrl = goodsBean.getImg();
        Picasso.with(this).load(goodsImageUrl).memoryPolicy(MemoryPolicy.NO_CACHE).into(goodsImageTarget);
        hideLoading();
    }


    /**
     * 请求商品信息之后
     *
     * @param response achieved commodity info
     */
    private void showCommodity(BaseBean<CommodityInfoBean> response) {
        CommodityInfoBean bean = response.getResult();
        goodsInfoPopup.bindCommodity(bean);
    }

    /**
     * Page 1 replaces the lamp popup's list and later pages are appended; an empty or null later
     * page also shows a "no more data" toast.
     */
    private void onScatScenesLoaded(BaseBean<List<SceneBean>> response) {
        List<SceneBean> list = response.getResult();
        if (pageIndex == 1) {
            lampPopup.setLibScenes(list);
        } else {
            if (list == null || list.size() == 0) {
                lampPopup.appendLibScenes(list);
                Toast.makeText(WhitLampActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
            } else {
                lampPopup.appendLibScenes(list);
            }
        }
    }

    private void onScatCategoriesLoaded(BaseBean<List<ScatBean>> response) {
        scatCategories = response.getResult();
        // Preselects the first parent category, so the response must hold at least one category or
        // get(0) throws.
        scatCategories.get(0).setSelected(true);
        // 给每一个父类添加全部
        for (int i = 0; i < scatCategories.size(); i++) {
            ScatBean scatBean = scatCategories.get(i);
            List<ScatBean.ChildBean> child = scatBean.getChild();
            // Each lamp parent gets a selected "全部" child at index 0 whose id is the parent's own
            // id; for example parent id "12" gets child {name "全部", id "12"}.
            ScatBean.ChildBean item = new ScatBean.ChildBean();
            item.setName("全部");
            item.setId(scatBean.getId());
            item.setSelected(true);
            child.add(0, item);
            scatBean.setChild(child);
            scatCategories.set(i, scatBean);
        }
        lampPopup.bindScatList(scatCategories);
        // Once the categories are bound, the first page of lamps for the popup's current selection
        // is requested.
        loadScatScenes();
    }

    private void loadScatScenes() {
        // Paging restarts from page 1 whenever the filter changes.
        pageIndex = 1;
        categoryId = lampPopup.getSelectedKey();
        filterKey = lampPopup.getSearchText();
        // The page number is sent as a decimal string, followed by the category and search text;
        // the answer reaches onScatScenesLoaded.
        requestData(4100, categoryId, pageIndex + "", filterKey);
    }

    private void onSceneListLoaded(BaseBean<List<SceneBean>> response) {
        // Keeps only the latest page, not the whole list shown in the popup.
        sceneList = response.getResult();
        if (pageIndex == 1) {
            scenePopup.setLibScenes(sceneList);
        } else {
            if (sceneList == null || sceneList.size() == 0) {
                scenePopup.appendLibScenes(sceneList);
                Toast.makeText(WhitLampActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
            } else {
                scenePopup.appendLibScenes(sceneList);
            }
        }
    }

    private void onSceneCategoriesLoaded(BaseBean<List<ScatBean>> response) {
        sceneCategories = response.getResult();
        sceneCategories.get(0).setSelected(true);
        // 给每一个父类添加全部
        for (int i = 0; i < sceneCategories.size(); i++) {
            ScatBean scatBean = sceneCategories.get(i);
            List<ScatBean.ChildBean> child = scatBean.getChild();
            ScatBean.ChildBean item = new ScatBean.ChildBean();
            item.setName("全部");
            // Unlike the lamp list, the scene "全部" child carries an empty id rather than the
            // parent id.
            item.setId("");
            item.setSelected(true);
            child.add(0, item);
            scatBean.setChild(child);
            sceneCategories.set(i, scatBean);
        }
        scenePopup.setCategories(sceneCategories);
        // Categories are set before loading so getSelectedKey in loadScenes sees the new
        // selection.
        loadScenes();
    }

    /**
     * The popup's selected category is used for page 1, and onLoadMoreScenes reuses it for later
     * pages.
     */
    private void loadScenes() {
        pageIndex = 1;
        categoryId = scenePopup.getSelectedKey();
        requestData(4098, categoryId, pageIndex + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whit_lamp);
        // Hides the status bar so the drawing area fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // bindViews must run before loadGalleryImages, which hands its paths to scenePopup, and
        // initPresenter before readIntentExtras, which may send request 4104.
        bindViews();
        initPresenter();
        loadGalleryImages();
        readIntentExtras();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        skuId = intent.getStringExtra("sku_id");
        sourceCid = intent.getStringExtra("cid");
        // With no sku id, or an empty one, nothing is preloaded and the user starts from an empty
        // canvas.
        if (skuId == null || "".equals(skuId)) return;
        requestData(4104, skuId);
    }

    public void loadGalleryImages() {
        // Scans every row of the shared external image store; the DATA column gives each image's
        // file path.
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor mCursor = getContentResolver().query(mImageUri, null, null, null, null);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                //获取图片的路径
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                galleryPaths.add(path);
            }
            mCursor.close();
        }
        // The collected paths become the "mine" tab of the scene popup; calling this again appends
        // to the same galleryPaths list.
        scenePopup.setMineScenes(galleryPaths);
    }

    @Override
    protected void initPresenter() {
        // The activity registers itself as the data loader's listener.
        presenter = new WhitLampDataLoader(this);
        presenter.setListener(this);
    }

    @Override
    protected void setOrientation(int orientation) {
        // Ignores the requested value and always locks the screen to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void bindViews() {
        drawView = (DrawView) findViewById(R.id.whitlamp_draw_view);

        scenesButton = (ImageView) findViewById(R.id.whit_lamp_scenes_iv);
        scenesButton.setOnClickListener(this);

        lightButton = (ImageView) findViewById(R.id.whit_lamp_light_iv);
        lightButton.setOnClickListener(this);

        shopButton = (ImageView) findViewById(R.id.whit_lamp_shop_iv);
        shopButton.setOnClickListener(this);

        historyButton = (ImageView) findViewById(R.id.whit_lamp_history_iv);
        historyButton.setOnClickListener(this);

        helpButton = (ImageView) findViewById(R.id.whit_lamp_help_iv);
        helpButton.setOnClickListener(this);

        addCartButton = (ImageView) findViewById(R.id.whit_lamp_add_shopcart_iv);
        addCartButton.setOnClickListener(this);

        picturesButton = (ImageView) findViewById(R.id.whit_lamp_pictures_iv);
        picturesButton.setOnClickListener(this);

        saveButton = (ImageView) findViewById(R.id.whit_lamp_save_iv);
        saveButton.setOnClickListener(this);

        // The popups are created in code rather than found in the layout; the activity listens for
        // their choices and paging.
        scenePopup = new ScenePopup(this);
        scenePopup.setSceneListener(this);
        scenePopup.setLoadMoreListener(this);

        lampPopup = new LampPopup(this);
        lampPopup.setActionListener(this);
        lampPopup.setPagingListener(this);

        goBackText = (TextView) findViewById(R.id.go_back_tv);
        containerLayout = (LinearLayout) findViewById(R.id.whit_lamp_container_ll);
        goodsInfoPopup = new GoodsInfoPopup(this);
        goodsInfoPopup.setGoodsInfoListener(this);
        // Restores the back text hidden by the double-click handler below once the goods popup
        // closes.
        goodsInfoPopup.setDismissListener(new BasePopupWindow.OnPopupDismissListener() {
            @Override
            public void onDismissed() {
                goBackText.setVisibility(View.VISIBLE);
            }
        });
        drawView.setOnWordFrameDoubleClickListener(new OnWordFrameDoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                // 隐藏返回按钮
                goBackText.setVisibility(View.GONE);
                AddWordFrame word = (AddWordFrame) v;
                String goodsId = word.getGoodsId();
                // The popup is shown at once and filled by showCommodity when request 4101
                // answers.
                requestData(4101, goodsId);
                goodsInfoPopup.show(v);
            }
        });
    }

    /**
     * Turns every frame on the canvas into a sku with quantity 1; every child of drawView must be
     * an AddWordFrame or the cast fails, and two frames with the same sku give two entries rather
     * than one entry with quantity 2.
     */
    private void collectSelectedSkus() {
        selectedSkus = new ArrayList<>();
        int childCount = drawView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = drawView.getChildAt(i);
            AddWordFrame word = (AddWordFrame) child;
            MSkuBean sku = new MSkuBean();
            sku.setId(word.getSkuId());
            sku.setNumber(1);
            selectedSkus.add(sku);
        }
    }

    @Override
    public void onClick(View v) {
        // Read for every click, though only the cart branch uses it.
        final String token = prefs.getString(PrefKeys.token);
        switch (v.getId()) {
            case R.id.whit_lamp_scenes_iv: { // 选择场景
                // Categories are requested again on each opening; their response resets the
                // selection and reloads page 1.
                requestData(4097);
                // The popup is anchored to a new detached View instead of the clicked button.
                scenePopup.show(new View(this));
                break;
            }
            case R.id.whit_lamp_light_iv: { // 选择灯光
                requestData(4099);
                lampPopup.show(v);
                break;
            }
            case R.id.whit_lamp_shop_iv: { // 购物车
                // A null or empty token means the user is logged out, so a login prompt is shown
                // instead of the cart.
                if (token == null || "".equals(token)) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this)
                            .setMessage("请先登录")
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.start(WhitLampActivity.this, true);
                                }
                            }).show();
                    return;
                }
                ShopCarActivity.start(this);
                break;
            }
            case R.id.whit_lamp_add_shopcart_iv: { // 添加购物车
                collectSelectedSkus();
                // With no frames on the canvas nothing is sent and a toast asks the user to add
                // goods first.
                if (selectedSkus == null || selectedSkus.size() == 0) {
                    Toast.makeText(this, "请先添加商品!", Toast.LENGTH_SHORT).show();
                } else {
                    requestData(4102, selectedSkus);
                }
                break;
            }
            case R.id.whit_lamp_pictures_iv: { // 拍照
                // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the "data"
                // extra, which onActivityResult uses as the background.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_ACTION_CAPTURE);
                break;
            }
            case R.id.whit_lamp_save_iv: { // 保存
                Bitmap bitmap = captureView(drawView);
                ImageSaver.save(this, bitmap);
                break;
            }
        }
    }

    private static final int REQ_ACTION_CAPTURE = 291;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_ACTION_CAPTURE: {
                if (resultCode == RESULT_OK) {
                    // Read only when the result is RESULT_OK, since a cancelled capture may
                    // deliver no data.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    BitmapDrawable background = new BitmapDrawable(bitmap);
                    drawView.setBackground(background);
                }
                break;
            }
        }
    }

    /**
     * Renders a view to a new bitmap through its drawing cache with a transparent background, then
     * restores the view's caching flag and background colour; returns null when no cache can be
     * built, for example for a view with zero size.
     */
    private static Bitmap captureView(View dest) {
        dest.clearFocus();
        dest.setPressed(false);
        boolean willNotCache = dest.willNotCacheDrawing();
        dest.setWillNotCacheDrawing(false);
        int color = dest.getDrawingCacheBackgroundColor();
        dest.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        // A cache built with another background colour is dropped so the rebuild uses the
        // transparent one.
        if (color != Color.TRANSPARENT) {
            dest.destroyDrawingCache();
        }
        dest.buildDrawingCache();
        Bitmap cacheBitmap = dest.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }
        // Copies the cache bitmap, because the cache is owned by the view and is destroyed next.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        dest.destroyDrawingCache();
        dest.setWillNotCacheDrawing(willNotCache);
        dest.setDrawingCacheBackgroundColor(color);
        cacheBitmap.recycle();
        return bitmap;
    }

    /**
     * The loading dialog's image background must be an AnimationDrawable, and its animation is
     * started as soon as the dialog is built.
     */
    @Override
    public StyledDialog buildLoadingDialog(Context context) {
        StyledDialog dialog = new StyledDialog(context);
        dialog.setContentView(R.layout.loading_view);
        ImageView loadImage = (ImageView) dialog.findViewById(R.id.anim_iv);
        AnimationDrawable drawable = (AnimationDrawable) loadImage.getBackground();
        drawable.start();
        return dialog;
    }

    /**
     * Paths gathered from the media store by loadGalleryImages.
     */
    private ArrayList<String> galleryPaths = new ArrayList<>();

    /**
     * Targets are kept in fields because Picasso holds a Target only weakly, and a target held
     * nowhere else could be collected before its bitmap arrives.
     */
    private Target goodsImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // Frames made from the intent's goods carry the skuId and sourceCid passed to start.
            drawView.addWordFrame(bitmap, skuId, sourceCid);
            LogUtils.log(skuId + "----" + sourceCid);
            hideLoading();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
    private Target sceneImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // The downloaded scene replaces whatever background the canvas had.
            BitmapDrawable background = new BitmapDrawable(bitmap);
            drawView.setBackground(background);
            hideLoading();
        }
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            hideLoading();
        }
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Library scenes arrive as URLs and are loaded into the same target as the preloaded scene.
     */
    @Override
    public void onLibrarySceneChosen(String url) {
        Picasso.with(this).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(sceneImageTarget);
        hideLoading();
    }

    @Override
    public void onOwnSceneChosen(String path) {
        try {
            // decodeFile returns null for a file it cannot decode, leaving the background
            // unchanged.
            Bitmap image = BitmapFactory.decodeFile(path);
            if (image == null) {
                return;
            }
            BitmapDrawable background = new BitmapDrawable(image);
            drawView.setBackground(background);
        } catch (Exception e) {
            // a failed decode leaves the background unchanged
        }
    }

    @Override
    public void onSceneFilterChanged() {
        loadScenes();
    }

    @Override
    public void onLampFilterChanged() {
        loadScatScenes();
    }

    /**
     * Uses wordText and wordSubtext as they are when the bitmap arrives, so a later onItemChosen
     * before it loads changes this frame's label.
     */
    private Target wordImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            drawView.addWordFrame(bitmap, wordText, wordSubtext);
            hideLoading();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    public void onItemChosen(String imgUrl, String wordName, String wordKey) {
        // Stored before the load starts so wordImageTarget can read them when the bitmap arrives.
        wordText = wordName;
        wordSubtext = wordKey;
        Picasso.with(this).load(imgUrl).memoryPolicy(MemoryPolicy.NO_CACHE).into(wordImageTarget);
        hideLoading();
    }

    @Override
    public void onLoadMoreScenes() {
        // After loadScenes set page 1, the first call sends "2", the next "3", with the category
        // saved by the last list load.
        pageIndex++;
        requestData(4098, categoryId, pageIndex + "");
    }

    @Override
    public void onLoadMore() {
        // Resends the filterKey captured by loadScatScenes, not the popup's current search text.
        pageIndex++;
        requestData(4100, categoryId, pageIndex + "", filterKey);
    }

    @Override
    public void toggleCollect(int goodsCommonId) {
        // The commodity id is sent as a decimal string.
        requestData(4103, goodsCommonId + "");
    }

    @Override
    public void addToCart(CommodityInfoBean.MapBean commodity) {
        selectedSkus = new ArrayList<>();
        MSkuBean sku = new MSkuBean();
        sku.setId(commodity.getId());
        sku.setNumber(1);
        selectedSkus.add(sku);
        requestData(4102, selectedSkus);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }
}
