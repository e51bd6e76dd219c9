/*
 * Shows one after-sale record and the actions its current state allows. onCreate binds the views,
 * reads the id, creates an AfterSaleModel presenter and requests flag 532. handleResponse passes
 * that result to showDetails, which fills the views and calls setupButtons to build the progress
 * steps and tag the bottom buttons by state code. Button clicks dispatch on those tags: they
 * either open another page, or they confirm in a popup and send request 533 or 544, whose
 * responses reload the details and post a NavTarget for AfterSaleListFragment. The page listens on
 * EventBus while it exists and reloads when redirected to its own class. A launch from the
 * receiver sends every exit to MainActivity.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.InformationPhotoActivity;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.aftersale.AfterSaleDetailsBean;
import com.melvira.dealer.listener.OnImageClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.view.ExpandableTextView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.enity.FullImageInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:售后详情
 */
public class AfterSaleDetailsActivity extends BaseActivity implements View.OnClickListener, OnImageClickListener {
    private TextView stateView, serviceNumberView, applyTimeView, causeNameView, causeView;
    private TextView typeView, consigneeView, phoneView;
    private TextView orderNumberView, orderTimeView, statusTimeView, toDetailsView;
    private TextView expandableTextView, expandCollapseView, applyToKefuView, smallButton1, smallButton2, bigButton;
    private ExpandableTextView remarkTextView;
    private View contentView;
    private RecyclerView pictureList, stepList;
    /**
     * Horizontal strip of the record's pictures. Its clicks come back through onImageClick.
     */
    private PictureAdapter pictureAdapter;
    /**
     * Replaced with a new instance on every setupButtons call, so each reload rebuilds the steps.
     */
    private ProgressStepAdapter stepAdapter;
    /**
     * The id sent with every load request. onRedirectWithData may replace it, and the next load
     * then fetches the new record.
     */
    private String afterSaleId;
    /**
     * Set only from the intent extra. When true, both exits from the page also start MainActivity.
     */
    private boolean fromReceiver;
    private LinearLayout bottomLayout;
    /**
     * Latest loaded result, null until the first load response arrives. The button handlers read
     * its id and state, so their actions always act on the record shown last.
     */
    private AfterSaleDetailsBean afterSaleDetails;

    /**
     * @param context
     * @param id      售后id
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, AfterSaleDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * 从接收器启动，返回时回到主页
     */
    public static void startWithReceiver(Context context, String id, boolean fromReceiver) {
        // NEW_TASK lets a non-activity context start this page. The extra key must match the
        // spelling read in readIntent(), or fromReceiver reads as false.
        Intent intent = new Intent(context, AfterSaleDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", id);
        intent.putExtra("form_recevier", fromReceiver);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Views are bound first so the response can fill them, the id is read
        // from the intent before loadDetails() sends it, and the presenter exists before that
        // first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_details_layout);
        bindViews();
        readIntent();
        initPresenter();
        loadDetails();
        // Registration comes after the first request is sent and is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    //目标为本页时更新id并重新加载
    @Override
    public void onRedirectWithData(Class target, String extra) {
        // Redirects naming any other class are ignored. A null extra reloads the id already held.
        if (target.equals(AfterSaleDetailsActivity.class)) {
            if (extra != null) {
                afterSaleId = extra;
            }
            loadDetails();
        }
    }

    @Override
    public void goBack(View view) {
        // Without a receiver launch this only finishes, returning to whatever page opened this
        // one.
        if (fromReceiver) {
            MainActivity.start(this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same branch as goBack, so the system back key and goBack end the page the same way.
        if (fromReceiver) {
            MainActivity.start(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //获取售后详情
    private void loadDetails() {
        // Flag 532 is matched in handleResponse(), which passes the result to showDetails().
        requestData(532, afterSaleId);
    }

    @Override
    protected void initPresenter() {
        // The activity is the presenter's listener, and the flags given to requestData are the
        // ones matched in handleResponse.
        presenter = new AfterSaleModel(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        afterSaleId = intent.getStringExtra("id");
        // Falls back to false when the extra is absent, as it is for a launch through start().
        fromReceiver = intent.getBooleanExtra("form_recevier", false);
    }

    private void bindViews() {
        contentView = findViewById(R.id.content);
        stateView = findViewById(R.id.after_sale_state_tv);
        serviceNumberView = findViewById(R.id.after_sale_number_tv);
        applyTimeView = findViewById(R.id.after_sale_time_tv);
        causeNameView = findViewById(R.id.cause_name_tv);
        causeView = findViewById(R.id.cause_tv);

        pictureList = findViewById(R.id.picture_rv);
        pictureList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pictureAdapter = new PictureAdapter(this);
        pictureList.setAdapter(pictureAdapter);
        pictureAdapter.setListener(this);

        typeView = findViewById(R.id.after_sale_type_tv);
        consigneeView = findViewById(R.id.after_sale_name_tv);
        phoneView = findViewById(R.id.after_sale_phone_tv);

        // This list gets its layout manager and adapter only in setupButtons, once the state is
        // known.
        stepList = findViewById(R.id.pro_rv);

        orderNumberView = findViewById(R.id.order_number_tv);
        orderTimeView = findViewById(R.id.order_time_tv);
        statusTimeView = findViewById(R.id.status_time_tv);
        toDetailsView = findViewById(R.id.to_details_tv);
        // The bottom buttons and these two entries all route through onClick.
        toDetailsView.setOnClickListener(this);

        expandableTextView = findViewById(R.id.expandable_text);
        expandCollapseView = findViewById(R.id.expand_collapse);
        applyToKefuView = findViewById(R.id.apply_to_kefu_tv);
        applyToKefuView.setOnClickListener(this);
        remarkTextView = findViewById(R.id.expand_text_view);

        smallButton1 = findViewById(R.id.small_btn_1);
        smallButton2 = findViewById(R.id.small_btn_2);
        bigButton = findViewById(R.id.big_btn);
        bottomLayout = findViewById(R.id.bottom_ll);
        smallButton1.setOnClickListener(this);
        smallButton2.setOnClickListener(this);
        bigButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_details_tv:
                // Opens the progress page without passing any id.
                AfterSaleProgressDetailsActivity.start(this);
                break;
            case R.id.apply_to_kefu_tv:
                // afterSaleDetails is assigned only by a load response, and this entry is made
                // visible only in showDetails().
                ApplyServiceActivity.start(this, afterSaleDetails.getId());
                break;
            case R.id.small_btn_1:
            case R.id.small_btn_2:
            case R.id.big_btn:
                // All three bottom buttons share onButtonClick, which acts on each button's tag
                // rather than on its id.
                onButtonClick(v);
                break;
            default:

                break;
        }
    }

    private void onButtonClick(View v) {
        // The tag, not the visible text, picks the action. Each tag is one of the strings
        // setupButtons assigns, so those strings and these cases must stay spelled the same. A tag
        // with no case does nothing.
        String tag = (String) v.getTag();
        switch (tag) {
            case "取消申请":
                // The cancel request (flag 533) goes out only from the popup's onConfirm callback.
                new ConfirmTipPopup.ConfirmTipBuilder(this)
                        .setMessage("确定取消售后申请？")
                        .setConfirmListener(new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                requestData(533, afterSaleDetails.getId());
                            }
                        })
                        .show();
                break;
            case "修改申请":
                // Modify and reapply both open AfterSaleActivity and differ only in the third
                // argument: false here, true for reapply.
                AfterSaleActivity.startWithOptions(this, afterSaleDetails.getId(), false, true);
                break;
            case "填写退货单":
                FillReturnFromActivity.start(this, afterSaleDetails.getId());
                break;
            case "查看退货单":
                // Both form-viewing cases open CheckReturnActivity. The tag passed along is the
                // only argument that differs between them.
                CheckReturnActivity.start(this, afterSaleDetails.getId(), tag);
                break;
            case "查看发货单":
                CheckReturnActivity.start(this, afterSaleDetails.getId(), tag);
                break;
            case "确认收货":
                new ConfirmTipPopup.ConfirmTipBuilder(this)
                        .setMessage("是否确认收货")
                        .setConfirmListener(new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                // Flag 544 is sent only on confirmation. Its response shows the
                                // server message and reloads the page.
                                requestData(544, afterSaleDetails.getId());
                            }
                        })
                        .show();
                break;
            case "重新申请":
                // State "305" shows a duplicate-application warning instead of opening the form.
                // States "304" and "400", which also show this button, go through.
                if (afterSaleDetails.getState().getState().equals("305")) {
                    Toast.makeText(this, "该商品正在售后中，请勿重复申请！", Toast.LENGTH_SHORT).show();
                } else {
                    AfterSaleActivity.startWithOptions(this, afterSaleDetails.getId(), true, true);
                }
                break;
        }
    }

    @Override
    protected void handleResponse(int flag, BaseBean bean) {
        // Flags 533 and 544 both reload the details, so the new state rebuilds the steps and
        // buttons. Flag 533 shows a fixed toast, while 544 shows the server's message through
        // newTipBuilder.
        switch (flag) {
            case 532:
                showDetails(bean);
                break;
            case 533:
                Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
                loadDetails();
                // Any EventBus subscriber handling NavTarget is told to go to the after-sale list.
                EventBus.getDefault().post(new NavTarget(AfterSaleListFragment.class));
                break;
            case 544:
                newTipBuilder(bean.getMsg());
                loadDetails();
                EventBus.getDefault().post(new NavTarget(AfterSaleListFragment.class));
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void showDetails(BaseBean<AfterSaleDetailsBean> bean) {
        // Views are filled only for a non-null result.
        afterSaleDetails = bean.getResult();
        if (afterSaleDetails != null) {
            contentView.setVisibility(View.VISIBLE);
            stateView.setText(afterSaleDetails.getState().getTxt());
            serviceNumberView.setText("服务单号:" + afterSaleDetails.getReturn_sn());
            // Appending three zeros scales the value by 1000 as text. For example, a created value
            // of 1500000000 is formatted as 1500000000000, the seconds value in milliseconds.
            String time = DateUtils.formatTimestamp(afterSaleDetails.getCreated() + "000");

            applyTimeView.setText("申请时间:" + time);
            // Runs after afterSaleDetails is assigned above, since setupButtons reads its type and
            // the buttons read its id.
            setupButtons(afterSaleDetails.getState().getState());
            // Type "1" uses the return wording; every other type uses the exchange wording and
            // hides the service entry. For type "1", the service entry shows only when assist is
            // "0".
            if (afterSaleDetails.getType().equals("1")) {
                causeNameView.setText("退货原因:" + afterSaleDetails.getCause_name());
                if (afterSaleDetails.getAssist().equals("0")) {
                    applyToKefuView.setVisibility(View.VISIBLE);
                } else {
                    applyToKefuView.setVisibility(View.GONE);
                }
            } else {
                causeNameView.setText("换货原因:" + afterSaleDetails.getCause_name());
                applyToKefuView.setVisibility(View.GONE);
            }

            String remark = afterSaleDetails.getRemark();
            // A null or empty remark hides the expandable remark view. Any other value shows it.
            if (remark == null || "".equals(remark)) {
                remarkTextView.setVisibility(View.GONE);
            } else {
                remarkTextView.setVisibility(View.VISIBLE);
                remarkTextView.setText(afterSaleDetails.getRemark());
            }

            causeView.setText(afterSaleDetails.getCause());

            // Type "1" is labelled 退货 and every other type is labelled 换货, matching the reason
            // label above.
            pictureAdapter.setItems(afterSaleDetails.getImg());

            typeView.setText(afterSaleDetails.getType().equals("1") ? "退货" : "换货");
            consigneeView.setText(afterSaleDetails.getConsignee());
            phoneView.setText(afterSaleDetails.getMobile());
        }
    }

    //按状态构建进度步骤和底部按钮
    private void setupButtons(String state) {

        // The first step is always 提交审核. Each case appends the remaining steps and sets the
        // highlighted position.
        ProgressStepAdapter.ProgressState progressState = new ProgressStepAdapter.ProgressState();
        ArrayList<String> list = new ArrayList<String>();
        list.add("提交审核");
        // Reset on every call, because states "929", "913" and "919" hide the bar and a reload
        // into another state must show it again.
        bottomLayout.setVisibility(View.VISIBLE);

        // Example: state "300" with type "1" gives six steps and position 1, and shows the cancel
        // and modify buttons. With any other type it gives five steps.
        switch (state) {
            case "300":
                progressState.setPosition(1);
                if (afterSaleDetails.getType().equals("1")) {
                    list.add("审核");
                    list.add("退货");
                    list.add("收货");
                    list.add("退款");
                    list.add("已完成");
                } else {
                    list.add("审核");
                    list.add("退货");
                    list.add("收货");
                    list.add("已完成");
                }
                smallButton1.setText("取消申请");
                smallButton1.setTag("取消申请");
                smallButton1.setVisibility(View.VISIBLE);

                smallButton2.setText("修改申请");
                smallButton2.setTag("修改申请");
                smallButton2.setVisibility(View.VISIBLE);

                bigButton.setVisibility(View.GONE);
                break;

            // States "304", "305" and "400" all end after two steps and offer only reapply. They
            // differ in the second step's text.
            case "304":
            case "305":
                progressState.setPosition(2);
                list.add("经销商取消");

                smallButton1.setVisibility(View.GONE);

                smallButton2.setVisibility(View.GONE);

                bigButton.setText("重新申请");
                bigButton.setTag("重新申请");
                bigButton.setVisibility(View.VISIBLE);
                break;

            case "400":
                progressState.setPosition(2);
                list.add("供应商关闭");

                smallButton1.setVisibility(View.GONE);

                smallButton2.setVisibility(View.GONE);

                bigButton.setText("重新申请");
                bigButton.setTag("重新申请");
                bigButton.setVisibility(View.VISIBLE);
                break;

            // States "911" and "921" both offer filling in the return form but build different
            // step lists.
            case "911":
                progressState.setPosition(2);
                list.add("审核通过");
                list.add("退货");
                list.add("收货");
                list.add("退款");
                list.add("已完成");

                smallButton1.setVisibility(View.GONE);

                smallButton2.setVisibility(View.GONE);

                bigButton.setText("填写退货单");
                bigButton.setTag("填写退货单");
                bigButton.setVisibility(View.VISIBLE);
                break;

            case "912":
                progressState.setPosition(3);
                list.add("审核通过");
                list.add("已退货");
                list.add("收货");
                list.add("退款");
                list.add("已完成");
                smallButton1.setVisibility(View.GONE);

                smallButton2.setVisibility(View.GONE);

                bigButton.setText("查看退货单");
                bigButton.setTag("查看退货单");
                bigButton.setVisibility(View.VISIBLE);
                break;

            case "921":
                progressState.setPosition(2);
                list.add("审核通过");
                list.add("退货");
                list.add("发货");
                list.add("已完成");
                smallButton1.setVisibility(View.GONE);

                smallButton2.setVisibility(View.GONE);

                bigButton.setText("填写退货单");
                bigButton.setTag("填写退货单");
                bigButton.setVisibility(View.VISIBLE);
                break;

            case "922":
            case "923":
                progressState.setPosition(3);
                list.add("审核通过");
                list.add("退货完成");
                list.add("发货");
                list.add("已完成");
                smallButton1.setVisibility(View.GONE);

                smallButton2.setVisibility(View.GONE);

                bigButton.setText("查看退货单");
                bigButton.setTag("查看退货单");
                bigButton.setVisibility(View.VISIBLE);
                break;

            // Here both small buttons show and the big one hides, the reverse of most states.
            case "924":
            case "925":
                progressState.setPosition(4);
                list.add("审核通过");
                list.add("退货完成");
                list.add("发货完成");
                list.add("已完成");
                smallButton1.setText("查看发货单");
                smallButton1.setTag("查看发货单");
                smallButton1.setVisibility(View.VISIBLE);

                smallButton2.setText("确认收货");
                smallButton2.setTag("确认收货");
                smallButton2.setVisibility(View.VISIBLE);

                bigButton.setVisibility(View.GONE);
                break;


            // States "929", "913" and "919" hide the whole bottom bar, so they offer no action.
            case "929":
                progressState.setPosition(5);
                list.add("审核通过");
                list.add("退货完成");
                list.add("发货完成");
                list.add("已完成");
                bottomLayout.setVisibility(View.GONE);
                break;

            case "913":
                progressState.setPosition(4);
                list.add("审核通过");
                list.add("已退货");
                list.add("已收货");
                list.add("退款");
                list.add("已完成");
                bottomLayout.setVisibility(View.GONE);
                break;

            case "919":
                progressState.setPosition(6);
                list.add("审核通过");
                list.add("已退货");
                list.add("已收货");
                list.add("已退款");
                list.add("已完成");
                bottomLayout.setVisibility(View.GONE);
                break;
        }

        // An unmatched state leaves only the first step and the default position. It keeps the bar
        // visible with the buttons as they were last set.
        progressState.setSteps(list);


        // With more than two steps, the list fills the width in a grid with one column per step,
        // so six steps give six equal columns. With two or fewer it uses a horizontal linear list.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) stepList.getLayoutParams();
        if (list.size() > 2) {
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            stepList.setLayoutManager(new GridLayoutManager(this, list.size()));
        } else {
            stepList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }
        stepAdapter = new ProgressStepAdapter(this);
        stepList.setAdapter(stepAdapter);
        stepAdapter.setProgressState(progressState);
    }


    /**
     * 图片预览
     */
    @Override
    public void onImageClick(List<String> datas, int index, FullImageInfo fullImageInfo) {
        // Opens the full-size preview at the tapped index.
        InformationPhotoActivity.start(this, datas, index, fullImageInfo);
        // Passing 0 for both animations starts the preview with no transition.
        overridePendingTransition(0, 0);
    }
}
