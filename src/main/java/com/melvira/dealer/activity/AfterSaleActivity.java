/*
 * Builds a return or exchange request for one ordered item. The intent selects the mode and
 * supplies the item id, order number and type, which go out with mode 100. The response fills the
 * goods card and the refund total. Photos chosen in a picker are decoded, saved to files and
 * posted one by one through uploadHandler, each becoming a mode 101 upload. Each upload result is
 * appended to uploadedPictures and the grid adapter in step. Submitting joins the uploaded paths,
 * checks the reason and that at least one picture exists, and sends mode 102. onDismissed then
 * opens OrderActivity and closes this screen.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.PictureUploadAdapter;
import com.melvira.dealer.bean.AddAfterSaleBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.AfterSaleController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.OnPositionListener;
import com.melvira.dealer.utils.BitmapUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.view.TopBarView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public class AfterSaleActivity extends BaseActivity implements View.OnClickListener {
    private ImageView stockIcon;
    private ImageView goodsImage;
    private TextView goodsNameText;
    private TextView goodsTypeText;
    private TextView goodsSpecText;
    private TextView afterSaleSpecText;
    private TextView goodsPriceText;
    private TextView goodsCountText;
    private TextView afterSaleButton;
    private TextView cancelButton;
    private ImageView reduceButton;
    private TextView quantityText;
    private ImageView addButton;
    private TextView refundPriceText;
    private LinearLayout refundLayout;
    private EditText detailsEdit;
    private RecyclerView pictureRecyclerView;
    private TextView confirmText;
    private PictureUploadAdapter pictureAdapter;
    private String orderSn = "";
    private String itemId;
    private String type;//服务类型 1 退货  2 换货
    private ArrayList<PictureUploadBean> uploadedPictures = new ArrayList<>();
    private String description;//退货原因
    /**
     * Comma-joined server paths of the uploaded pictures, rebuilt from scratch on each submit.
     */
    private String picturePaths = "";
    private String quantity;
    private AddAfterSaleBean.GoodsBean goods;
    private TopBarView topBar;
    private ArrayList<String> selectedImagePaths;
    private int imageTotal;
    private int imageUploaded;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument constructor
     * binds it to that thread's Looper. Each message carries one file and issues one mode 101
     * upload from there.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            File file = (File) msg.obj;
            requestData(101, file);
        }
    };

    @Override
    protected void handleResponse(int mode, BaseBean baseBean) {
        // Mode 100 fills the goods card, 101 adds one uploaded picture, and 102 shows the server's
        // answer to the submission. Upload results are appended, so pictures appear in the order
        // the responses arrive.
        switch (mode) {
            case 100:
                showGoodsInfo(baseBean);
                break;
            case 101:
                addUploadedPicture(baseBean);
                break;
            case 102:
                newTipBuilder(baseBean.getMsg());
                break;
        }
    }

    @Override
    public void onDismissed() {
        OrderActivity.start(this, true);
        finish();
    }

    private void addUploadedPicture(BaseBean<PictureUploadBean> baseBean) {
        PictureUploadBean bean = baseBean.getResult();
        // Adding to both uploadedPictures and the adapter keeps their indices aligned, which the
        // delete listener in initViews relies on.
        uploadedPictures.add(bean);
        pictureAdapter.addItem(bean);
    }

    private void showGoodsInfo(BaseBean<AddAfterSaleBean> baseBean) {
        // Only the first goods entry of the result is shown.
        goods = baseBean.getResult().getGoods().get(0);
        if (goods != null) {
            ImageLoader.getInstance(this).displayImage(goods.getImg() + ApiEndpoints.thumb240Suffix, goodsImage);
            goodsNameText.setText(goods.getName());
            goodsSpecText.setText(goods.getSpec());
            goodsPriceText.setText("¥ " + goods.getPrice());
            goodsCountText.setText("x " + goods.getNumber());
            // The refund total is price times number in BigDecimal, avoiding float rounding. For
            // price "12.50" and number "3" it shows ¥ 37.50.
            BigDecimal refundPrice = new BigDecimal(goods.getPrice()).multiply(new BigDecimal(goods.getNumber()));
            refundPriceText.setText("¥ " + refundPrice.toPlainString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale);
        // initViews must run first because readIntent uses topBar and refundLayout. readIntent
        // must run before loadGoodsInfo, which sends itemId, orderSn and type set there.
        initViews();
        initPresenter();
        readIntent();
        loadGoodsInfo();
    }

    private void loadGoodsInfo() {
        LogUtils.log(itemId + "," + orderSn + "," + type);
        requestData(100, itemId, orderSn, type);
    }

    private void readIntent() {
        // return_sale 1 shows the refund section and sets type "1", and 2 hides it and sets type
        // "2".
        int mode = getIntent().getIntExtra("return_sale", 0);
        switch (mode) {
            case 1://退货申请
                refundLayout.setVisibility(View.VISIBLE);
                topBar.setTitleText("退货申请");
                type = "1";
                break;
            case 2://换货申请
                refundLayout.setVisibility(View.GONE);
                topBar.setTitleText("换货申请");
                type = "2";
                break;
        }
        // 0 is also the default when the extra is absent. Type then comes from the "type" extra:
        // "1" gives the return title and any other value the exchange title. Other return_sale
        // values leave type as it was.
        if (mode == 0) {
            type = getIntent().getStringExtra("type");
            topBar.setTitleText(type.equals("1") ? "退货申请" : "换货申请");
        }
        itemId = getIntent().getStringExtra("id");
        orderSn = getIntent().getStringExtra("order_sn");
    }

    @Override
    protected void initPresenter() {
        presenter = new AfterSaleController(this);
        presenter.setListener(this);
    }

    private void initViews() {
        stockIcon = (ImageView) findViewById(R.id.quehuo_iv);
        goodsImage = (ImageView) findViewById(R.id.order_item_iv);
        goodsNameText = (TextView) findViewById(R.id.order_item_name_tv);
        goodsTypeText = (TextView) findViewById(R.id.order_item_type_tv);
        goodsSpecText = (TextView) findViewById(R.id.order_item_specification_tv);
        afterSaleSpecText = (TextView) findViewById(R.id.order_item_specification_shouhou_tv);
        goodsPriceText = (TextView) findViewById(R.id.order_item_price_tv);
        goodsCountText = (TextView) findViewById(R.id.order_item_count_tv);
        afterSaleButton = (TextView) findViewById(R.id.order_details_shouhou_tv);
        cancelButton = (TextView) findViewById(R.id.order_details_quxiao_tv);
        reduceButton = (ImageView) findViewById(R.id.commodity_reduce_iv);
        reduceButton.setOnClickListener(this);
        quantityText = (TextView) findViewById(R.id.commodity_num_tv);
        addButton = (ImageView) findViewById(R.id.commodity_add_iv);
        addButton.setOnClickListener(this);
        refundPriceText = (TextView) findViewById(R.id.tuilian_price_tv);
        refundLayout = (LinearLayout) findViewById(R.id.tuikuan_ll);
        detailsEdit = (EditText) findViewById(R.id.shouhou_details_spec_edt);
        pictureRecyclerView = (RecyclerView) findViewById(R.id.shouhou_picture_rv);
        pictureRecyclerView.setLayoutManager(new MyGridLayoutManager(this, 4));
        pictureAdapter = new PictureUploadAdapter(this);
        pictureRecyclerView.setAdapter(pictureAdapter);
        // Tapping any grid cell opens the photo picker with request code 5551, which
        // onActivityResult handles.
        pictureAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                openPhotoPicker(5551);
            }
        });
        pictureAdapter.setDeleteListener(new OnPositionListener() {
            @Override
            public void onPositionChanged(int position) {
                // Removes the same position from the adapter and from uploadedPictures, so the
                // joined path list keeps matching the grid.
                pictureAdapter.removeItem(position);
                uploadedPictures.remove(position);
            }
        });
        confirmText = (TextView) findViewById(R.id.shouhou_confirm_tv);
        confirmText.setOnClickListener(this);
        topBar = (TopBarView) findViewById(R.id.after_sale_top_bar);
    }

    @Override
    public void onClick(View v) {
        // The current quantity is parsed before the switch on every click, including the confirm
        // button.
        int num = Integer.valueOf(quantityText.getText().toString());
        switch (v.getId()) {
            case R.id.commodity_reduce_iv:
                // The lower bound is 1: 3 becomes 2, and 1 stays 1.
                num = num <= 1 ? 1 : num - 1;
                quantityText.setText("" + num);
                break;
            case R.id.commodity_add_iv:
                // The quantity is capped at the ordered number. Nothing happens until goods is
                // loaded by the mode 100 response.
                if (goods == null) {
                    break;
                }
                // The upper bound is the ordered number. With number 3, a quantity of 2 becomes 3,
                // and 3 stays 3.
                num = num >= Integer.valueOf(goods.getNumber()) ? Integer.valueOf(goods.getNumber()) : num + 1;
                quantityText.setText("" + num);
                break;
            case R.id.shouhou_confirm_tv:
                submitApplication();
                break;
        }
    }

    public void submitApplication() {
        description = detailsEdit.getText().toString();
        quantity = quantityText.getText().toString();
        picturePaths = "";
        // Joins the paths with commas and no trailing comma: paths a, b and c give "a,b,c", and no
        // pictures give an empty string.
        for (int i = 0; i < uploadedPictures.size(); i++) {
            if (i >= uploadedPictures.size() - 1) {
                picturePaths += uploadedPictures.get(i).getPath();
            } else {
                picturePaths += uploadedPictures.get(i).getPath() + ",";
            }
        }
        // The reason and picture checks run after the join, and either failure stops before mode
        // 102 is sent.
        if (description == null || description.equals("")) {
            Toast.makeText(this, "请填写退换货原因", Toast.LENGTH_SHORT).show();
            return;
        }
        if (uploadedPictures.size() == 0) {
            Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show();
            return;
        }
        requestData(102, description, itemId, picturePaths, quantity, orderSn, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data does nothing.
        if (resultCode == RESULT_CANCELED || data == null) {
            return;
        }
        switch (requestCode) {
            case 5551:
                // The picker returns its selection as a serializable ArrayList of file paths under
                // intent_img_list_select.
                selectedImagePaths = (ArrayList<String>) data.getSerializableExtra("intent_img_list_select");
                LogUtils.log(selectedImagePaths.size() + "");
                imageTotal = selectedImagePaths.size();
                // The upload counters start over for each new selection.
                imageUploaded = 0;
                // Each selected image is decoded, written to a new file by BitmapUtils and queued
                // on uploadHandler. The uploads are therefore sent as the handler processes the
                // messages, not inside this loop.
                for (int i = 0; i < selectedImagePaths.size(); i++) {
                    Bitmap bm = BitmapFactory.decodeFile(selectedImagePaths.get(i));
                    File file = BitmapUtils.saveBitmapToFile(bm);
                    LogUtils.log(file.getName());
                    Message msg = new Message();
                    msg.obj = file;
                    uploadHandler.sendMessage(msg);
                }
                break;
        }
    }

}
