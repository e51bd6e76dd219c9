/*
 * Lets the user apply for a return or exchange of an order item, or reapply for or edit an earlier
 * request, then submits the form. readIntent picks the load request (547 for an existing change
 * request, 528 otherwise), and handleResponse routes each response by the same request code to a
 * fill method, the upload handler or the submit result. Pictures move through onActivityResult,
 * uploadHandler and a 101 request, then handleUploadResult appends them to both the pictures list
 * and the adapter. submitApplication sends request 529 built from returnType, causeId, the amount,
 * the description, the uploaded paths and rid.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.InformationPhotoActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.activity.order.OrderDetailsActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.IdBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.aftersale.AfterSaleBean;
import com.melvira.dealer.bean.aftersale.RefundBean;
import com.melvira.dealer.bean.order.AgainAfterSaleDetailsBean;
import com.melvira.dealer.commodity.details.ProductDetailsFragment;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.listener.OnImageClickListener;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.OnPositionListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.BitmapUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.view.AmmountView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.view.popup.aftersale.RefundCausePopup;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.zenvidex.imlib.ui.activity.IMActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AfterSaleActivity extends BaseActivity implements View.OnClickListener, OnImageClickListener,
        AmmountView.AmountChangeListener {
    private LinearLayout contentLayout;
    private TextView brandNameTv;
    private ImageView phoneIv;
    private ImageView kefuIv;
    private TextView returnTv;
    private TextView changeTv;
    private ImageView goodsIv;
    private TextView goodsNameTv;
    private TextView goodsTypeTv;
    private AmmountView amountView;
    private TextView goodsPriceTv;
    private TextView goodsCountTv;
    private TextView causeTv;
    private TextView causeHintTv;
    private RelativeLayout causeLayout;
    private EditText descEdt;
    private RecyclerView pictureRv;
    /**
     * Shows the uploaded pictures; its items must stay index-aligned with the pictures field,
     * since deletes remove the same position from both.
     */
    private PictureUploadAdapter pictureAdapter;
    private TextView submitTv;
    private RefundCausePopup causePopup;
    /**
     * Stays null when the call-permission check in bindViews fails, so every use of it is guarded.
     */
    private ConfirmTipPopup.ConfirmTipBuilder callBuilder;
    private ArrayList<String> selectedImages;

    /**
     * Starts as the intent id, or "" when the extra is missing; fillAgainDetails replaces it with
     * the id the server returns.
     */
    private String afterSaleId;
    private String phone;
    private String imId;
    /**
     * Empty or null until a cause is picked in the popup or restored by fillAgainDetails;
     * submitApplication refuses to send without it.
     */
    private String causeId;
    private int amount;
    private String description;
    /**
     * "1" means return and "2" means exchange, as set by selectRefundType and fillAgainDetails.
     */
    private String returnType;
    private String picturePaths;
    /**
     * Sent with the submission: "" for a new application or a reapplication, otherwise the rid of
     * the record being edited.
     */
    private String rid;
    private boolean isAgain;
    private boolean isChange = false;
    /**
     * Uploaded pictures whose paths are joined into the submission; kept in step with
     * pictureAdapter.
     */
    private List<PictureUploadBean> pictures = new ArrayList<PictureUploadBean>();
    /**
     * Created during construction with no Looper argument, so it binds to the activity's main
     * thread and handles each posted File there as its own 101 upload request.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            File file = (File) msg.obj;
            requestData(101, file);
        }
    };
    /**
     * 547 when opened with the change flag, otherwise 528; used only for the first load.
     */
    private int requestType;

    public static void start(Context context, String afterSaleId) {
        Intent intent = new Intent(context, AfterSaleActivity.class);
        intent.putExtra("id", afterSaleId);
        context.startActivity(intent);
    }

    /**
     * The extras "id", "if_again" and "change" are the keys readIntent reads back.
     */
    public static void startWithOptions(Context context, String afterSaleId, boolean isAgain, boolean isChange) {
        Intent intent = new Intent(context, AfterSaleActivity.class);
        intent.putExtra("id", afterSaleId);
        intent.putExtra("if_again", isAgain);
        intent.putExtra("change", isChange);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_layout);
        // readIntent must run before bindViews, because bindViews uses isChange and isAgain to
        // enable the type buttons.
        readIntent();
        bindViews();
        // The model is created and given this activity as its listener before loadData sends the
        // first request.
        initPresenter();
        loadData();
    }

    private void loadData() {
        requestData(requestType, afterSaleId, rid);
    }

    @Override
    protected void initPresenter() {
        presenter = new AfterSaleModel(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        afterSaleId = intent.getStringExtra("id");

        isAgain = intent.getBooleanExtra("if_again", false);
        isChange = intent.getBooleanExtra("change", false);
        if (afterSaleId == null) {
            afterSaleId = "";
        }
        if (isChange) {
            requestType = 547;
        } else {
            requestType = 528;
        }
    }

    private void bindViews() {
        contentLayout = (LinearLayout) findViewById(R.id.content);
        causeHintTv = (TextView) findViewById(R.id.after_sale_cause_hint_tv);
        brandNameTv = (TextView) findViewById(R.id.refund_brand_name_tv);
        phoneIv = (ImageView) findViewById(R.id.refund_phone_iv);
        phoneIv.setOnClickListener(this);
        kefuIv = (ImageView) findViewById(R.id.refund_kefu_iv);
        kefuIv.setOnClickListener(this);
        returnTv = (TextView) findViewById(R.id.apply_sale_return_tv);
        changeTv = (TextView) findViewById(R.id.apply_sale_change_tv);
        // An existing change request opened without the reapply flag locks both type buttons; any
        // other mix of flags leaves them clickable.
        if (isChange && !isAgain) {
            returnTv.setEnabled(false);
            changeTv.setEnabled(false);
            LogUtils.log("不可点击");

        } else {
            returnTv.setEnabled(true);
            changeTv.setEnabled(true);
            LogUtils.log("可点击");
        }
        goodsIv = (ImageView) findViewById(R.id.goods_iv);
        goodsNameTv = (TextView) findViewById(R.id.goods_name_tv);
        goodsTypeTv = (TextView) findViewById(R.id.goods_type_tv);
        amountView = (AmmountView) findViewById(R.id.goods_ammount_view);
        amountView.setAmmountClickListener(this);
        amountView.setLineMode(true);
        goodsPriceTv = (TextView) findViewById(R.id.goods_price_tv);
        goodsCountTv = (TextView) findViewById(R.id.goods_count_tv);
        causeTv = (TextView) findViewById(R.id.after_sale_cause_tv);
        causeLayout = (RelativeLayout) findViewById(R.id.after_sale_cause_rl);
        descEdt = (EditText) findViewById(R.id.after_sale_desc_edt);
        submitTv = (TextView) findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);
        causeLayout.setOnClickListener(this);
        returnTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        // Exchange is the default; only fillAgainDetails switches it to return, so a fresh
        // application stays on exchange until the user taps return.
        selectRefundType(R.id.apply_sale_change_tv);

        causePopup = new RefundCausePopup(this);
        causePopup.setTitle("退换货原因");
        // The popup hands back the chosen cause; a null result leaves the previous cause and its
        // label unchanged.
        causePopup.setCallback(new SimpleCallback() {
            @Override
            public void onResult(Object data) {
                RefundBean.CauseBean causeBean = (RefundBean.CauseBean) data;
                if (causeBean != null) {
                    causeId = causeBean.getId();
                    causeTv.setText(causeBean.getName());
                }
            }
        });

        pictureRv = (RecyclerView) findViewById(R.id.after_sale_picture_rv);
        pictureRv.setLayoutManager(new MyGridLayoutManager(this, 4));
        pictureAdapter = new PictureUploadAdapter(this);
        pictureRv.setAdapter(pictureAdapter);

        pictureAdapter.setClickListener(this);
        pictureAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 5551 is the request code onActivityResult checks to read back the chosen images.
                openPhotoPicker(5551);
            }
        });
        pictureAdapter.setDeleteListener(new OnPositionListener() {
            @Override
            public void onPositionChanged(int position) {
                // Removes the same index from the adapter and from pictures so the submitted paths
                // match what is shown.
                pictureAdapter.removePicture(position);
                pictures.remove(position);
            }
        });

        // Without call permission no call dialog is built, so the phone icon does nothing even
        // when a phone number is known.
        if (checkCallPermission(this)) {
            callBuilder = new ConfirmTipPopup.ConfirmTipBuilder(this)
                    .setConfirmText("确认拨打")
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            // Reads phone when the user confirms, so it dials the number loaded by
                            // whichever fill method ran last.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
        }

    }

    private void handleUploadResult(BaseBean<PictureUploadBean> response) {
        PictureUploadBean pictureBean = response.getResult();
        // Appends to both lists, so pictures end up in the order their upload responses are
        // handled.
        pictures.add(pictureBean);
        pictureAdapter.addPicture(pictureBean);
    }

    @Override
    protected void handleResponse(int requestType, BaseBean response) {
        switch (requestType) {
            case 101:
                handleUploadResult(response);
                break;
            case 528:
                fillAfterSale(response);
                break;
            case 529:
                // After a successful submit the server message is shown, then three navigation
                // events are posted, the last carrying the id from the returned IdBean.
                newTipBuilder(response.getMsg());
                EventBus.getDefault().post(new NavTarget(AfterSaleListFragment.class));
                EventBus.getDefault().post(new NavTarget(OrderDetailsActivity.class));
                EventBus.getDefault().post(new NavTarget(AfterSaleDetailsActivity.class, ((IdBean) response.getResult()).getId()));
                break;
            case 547:
                fillAgainDetails(response);
                break;
            default:
                break;
        }
    }

    private void fillAgainDetails(BaseBean<AgainAfterSaleDetailsBean> response) {
        AgainAfterSaleDetailsBean order = response.getResult();
        if (order != null) {
            contentLayout.setVisibility(View.VISIBLE);
            // Any type other than "1" is treated as an exchange.
            if (order.getType().equals("1")) {
                returnType = "1";
                selectRefundType(R.id.apply_sale_return_tv);
            } else {
                returnType = "2";
                selectRefundType(R.id.apply_sale_change_tv);
            }

            brandNameTv.setText(order.getBrand());
            ImageLoader.getInstance(this).displayImage(order.getGoods_img() + ApiEndpoints.thumb160Suffix,
                    goodsIv);
            goodsNameTv.setText(order.getGoods_name());
            goodsTypeTv.setText(order.getGoods_spec());
            goodsCountTv.setText("x" + order.getAllow_number());

            amountView.setMin(1);
            // The stepper ceiling is the allowed count and the start value is the count already
            // requested; e.g. allow_number "3" and goods_number "2" give a 1 to 3 stepper showing
            // 2.
            amountView.setGoodsStorage(Integer.valueOf(order.getAllow_number()));
            amountView.setAmount(Integer.valueOf(order.getGoods_number()));

            goodsPriceTv.setText(order.getGoods_price());
            List<RefundBean.CauseBean> causes = order.getCauses();
            causePopup.setData(causes);
            // Marks the previously chosen cause in the popup list and shows its name; if no id
            // matches, the label stays empty, but causeId is still set on the next line.
            for (int i = 0; i < causes.size(); i++) {
                RefundBean.CauseBean causeBean = causes.get(i);
                if (causeBean.getId().equals(order.getCause_id())) {
                    causeBean.setSelected(true);
                    causeTv.setText(causeBean.getName());
                }
            }
            causeId = order.getCause_id();
            descEdt.setText(order.getCause());
            // Earlier images are copied into pictures so a resubmission keeps them unless the user
            // deletes them.
            for (int i = 0; i < order.getImg().size(); i++) {
                pictures.add(order.getImg().get(i));
            }
            pictureAdapter.setItems(order.getImg());
            phone = order.getTelephone();
            if (callBuilder != null) {
                callBuilder.setMessage("拨打" + phone);
            }
            imId = order.getIm();
            afterSaleId = order.getId();
            //是否再次申请
            if (isAgain) {
                rid = "";
            } else {
                rid = order.getRid();
            }
        }
    }

    /**
     * Closes the screen by calling finish.
     */
    @Override
    public void onDismissed() {
        finish();
    }

    private void fillAfterSale(BaseBean<AfterSaleBean> response) {
        AfterSaleBean order = response.getResult();
        if (order != null) {
            contentLayout.setVisibility(View.VISIBLE);

            brandNameTv.setText(order.getBrand());
            ImageLoader.getInstance(this).displayImage(order.getGoods_img() + ApiEndpoints.thumb160Suffix,
                    goodsIv);
            goodsNameTv.setText(order.getGoods_name());
            goodsTypeTv.setText(order.getGoods_spec());
            goodsCountTv.setText("x" + order.getGoods_number());

            amountView.setMin(1);
            // For a new application the ceiling is the ordered quantity and the stepper starts at
            // 1; e.g. goods_number "4" allows 1 to 4.
            amountView.setGoodsStorage(Integer.valueOf(order.getGoods_number()));
            amountView.setAmount(1);

            goodsPriceTv.setText(order.getGoods_price());
            causePopup.setData(order.getCause());

            phone = order.getTelephone();
            if (callBuilder != null) {
                callBuilder.setMessage("拨打" + phone);
            }
            imId = order.getIm();
            // A fresh application always submits with an empty rid.
            rid = "";
        }
    }


    @Override
    public void onClick(View v) {
        // The token is read again on each click, so a login made after the screen opened takes
        // effect at once.
        String token = prefs.getString(PrefKeys.token);
        switch (v.getId()) {
            case R.id.submit_tv:
                submitApplication();
                break;
            case R.id.refund_phone_iv:
                // With no token the user is asked to log in again instead of being shown the call
                // dialog.
                if (token == null || "".equals(token)) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getString(R.string.re_login)).setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.startWithTarget(AfterSaleActivity.this, true, ProductDetailsFragment.class);
                        }
                    }).show();
                } else {
                    if (phone != null && !"".equals(phone)) {
                        if (callBuilder != null) {
                            callBuilder.show();
                        }
                    } else {
                        Toast.makeText(this, "此商家暂未开通客服热线!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.refund_kefu_iv:
                // loadImInfo runs first so that imInfo can be checked right after; a missing
                // token, imInfo or imInfo id leads to the same login prompt.
                loadImInfo();
                if ("".equals(token) || token == null || imInfo == null || imInfo.getId() == null) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getString(R.string.re_login)).setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.startWithTarget(AfterSaleActivity.this, true, ProductDetailsFragment.class);
                        }
                    }).show();
                } else {
                    IMActivity.launch(this, LoginBean.generateBean(imInfo), imId);
                }
                break;
            case R.id.apply_sale_return_tv:
            case R.id.apply_sale_change_tv:
                selectRefundType(v.getId());
                break;
            case R.id.after_sale_cause_rl:
                causePopup.show(v);
                break;
            default:
                break;
        }
    }

    private void submitApplication() {
        amount = amountView.getAmount();
        description = descEdt.getText().toString();
        //图片路径
        picturePaths = "";
        // Paths are joined with commas and no trailing one: paths a, b and c give "a,b,c", one
        // path gives "a", and no pictures give "".
        if (pictures != null && pictures.size() != 0) {
            for (int i = 0; i < pictures.size(); i++) {
                if (i >= pictures.size() - 1) {
                    picturePaths = picturePaths + pictures.get(i).getPath();
                } else {
                    picturePaths = picturePaths + pictures.get(i).getPath() + ",";
                }
            }
        }

        // The cause is checked before the description, so only one toast shows per tap; text made
        // only of spaces passes the description check.
        if (causeId == null || "".equals(causeId)) {
            Toast.makeText(this, "请选择退换货原因!", Toast.LENGTH_SHORT).show();
        } else if (description == null || "".equals(description)) {
            Toast.makeText(this, "请填写问题描述!", Toast.LENGTH_SHORT).show();
        } else {
            // The order of arguments here is the order the submit request receives them.
            requestData(529, returnType, afterSaleId, amount + "", causeId, description, picturePaths,rid);
        }
    }

    private void selectRefundType(int id) {
        // Exactly one of the two buttons ends up selected, and any id other than the return button
        // counts as exchange.
        returnTv.setSelected(id == R.id.apply_sale_return_tv);
        changeTv.setSelected(id == R.id.apply_sale_change_tv);
        if (id == R.id.apply_sale_return_tv) {
            returnType = "1";
        } else {
            returnType = "2";
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //5551图片选择
        if (resultCode != RESULT_CANCELED && data != null && requestCode == 5551) {
            selectedImages = (ArrayList<String>) data.getSerializableExtra("intent_img_list_select");
            for (int i = 0; i < selectedImages.size(); i++) {
                // Each chosen path is decoded and saved to a new file, then handed to
                // uploadHandler, so every image is uploaded as a separate request.
                Bitmap bitmap = BitmapFactory.decodeFile(selectedImages.get(i));
                File file = BitmapUtils.saveBitmapToFile(bitmap);
                LogUtils.log(file.getName());
                Message message = new Message();
                message.obj = file;
                uploadHandler.sendMessage(message);
            }
        }

    }
    @Override
    public void onReduce() {
        // Only changes the value by one here; any bounds come from the setMin and setGoodsStorage
        // values given in the fill methods.
        amountView.setAmount(amountView.getAmount() - 1);
    }

    @Override
    public void onAdd() {
        amountView.setAmount(amountView.getAmount() + 1);
    }


    @Override
    public void onImageClick(List<String> list, int position, FullImageInfo fullImageInfo) {
        InformationPhotoActivity.start(this,list,position,fullImageInfo);
        // Passing 0 and 0 turns off the enter and exit animations for the preview screen.
        overridePendingTransition(0, 0);//定义页面切换时的动画
    }

}
