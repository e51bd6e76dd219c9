/*
 * Shows one ordered item and lets the user choose a return or an exchange for it, opening
 * AfterSaleActivity only while the order is within its time window. initData reads the order and
 * item from the intent and sends request 99 with the item id and order number. handleResponse
 * passes the reply to showGoods, which fills the item views from the first returned goods entry.
 * Taps on the return and exchange rows build the same intent with "order_sn" and "id"; they differ
 * only in the "return_sale" value, 1 or 2, and in the day limit.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ChooseAfterSaleBean;
import com.melvira.dealer.bean.OrderDetailsObjectBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.AfterSaleController;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.LogUtils;

import java.util.List;

public class ChooseAfterSaleActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout returnLayout;
    private RelativeLayout exchangeLayout;
    private ImageView goodsImage;
    private TextView goodsName;
    private TextView goodsType;
    private TextView goodsSpec;
    private TextView goodsSpecShouhou;
    private TextView goodsPrice;
    private TextView goodsCount;
    private TextView afterSaleText;
    private TextView cancelText;
    private ImageView stockIcon;
    private String orderSn;
    private String goodsId;
    private OrderDetailsObjectBean orderBean;
    private ChooseAfterSaleBean afterSaleBean;

    private List<ChooseAfterSaleBean.GoodsBean> goods;
    private OrderDetailsObjectBean.GoodsBean orderGoods;

    @Override
    protected void handleResponse(int requestCode, BaseBean base) {
        switch (requestCode){
            case 99:
                showGoods(base);
                break;

        }
    }

    /**
     * Does nothing when the response has no goods, which leaves the views empty. Otherwise only
     * the first entry is shown, with the thumbnail suffix appended to its image URL.
     */
    private void showGoods(BaseBean<ChooseAfterSaleBean> base) {
        afterSaleBean = base.getResult();
        goods = afterSaleBean.getGoods();
        if(goods == null ||goods.size() == 0){
            return;
        }
        else{
            ChooseAfterSaleBean.GoodsBean goodsBean = goods.get(0);
            ImageLoader.getInstance(this).displayImage(goodsBean.getImg()+ApiEndpoints.thumb240Suffix,goodsImage);
            goodsName.setText(goodsBean.getName());
            goodsSpec.setText(goodsBean.getSpec());
            goodsPrice.setText("¥ "+goodsBean.getPrice());
            goodsCount.setText("x"+goodsBean.getNumber());
        }
    }

    /**
     * initPresenter runs before initData, so the controller is in place when request 99 is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_after_sale);
        initViews();
        initPresenter();
        initData();
    }

    /**
     * Both extras are required. The item id and order number are kept for the request and for the
     * intent built in onClick.
     */
    private void initData() {
        orderGoods = (OrderDetailsObjectBean.GoodsBean) getIntent().getSerializableExtra("order_goods");
        orderBean = (OrderDetailsObjectBean) getIntent().getSerializableExtra("order_bean");
        goodsId = orderGoods.getId();
        orderSn = orderBean.getOrder_sn();
        requestData(99,goodsId,orderSn);
    }

    @Override
    protected void initPresenter() {
        presenter = new AfterSaleController(this);
        presenter.setListener(this);
    }

    private void initViews() {
        stockIcon = (ImageView) findViewById(R.id.quehuo_iv);
        goodsImage = (ImageView) findViewById(R.id.order_item_iv);
        goodsName = (TextView) findViewById(R.id.order_item_name_tv);
        goodsType = (TextView) findViewById(R.id.order_item_type_tv);
        goodsSpec = (TextView) findViewById(R.id.order_item_specification_tv);
        goodsSpecShouhou = (TextView) findViewById(R.id.order_item_specification_shouhou_tv);
        goodsPrice = (TextView) findViewById(R.id.order_item_price_tv);
        goodsCount = (TextView) findViewById(R.id.order_item_count_tv);
        afterSaleText = (TextView) findViewById(R.id.order_details_shouhou_tv);
        cancelText = (TextView) findViewById(R.id.order_details_quxiao_tv);
        returnLayout = (RelativeLayout) findViewById(R.id.tuihuo_rl);
        returnLayout.setOnClickListener(this);
        exchangeLayout = (RelativeLayout) findViewById(R.id.huanhuo_rl);
        exchangeLayout.setOnClickListener(this);
    }

    /**
     * Every click reaching here comes from one of the two rows registered in initViews. The intent
     * and both times are computed before the switch.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, AfterSaleActivity.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("id", goodsId);
        // created holds the order time in epoch seconds and is multiplied by 1000 to compare with
        // currentTimeMillis. It must be numeric, because Long.valueOf throws otherwise. For an
        // order placed 3 days ago the difference is about 259,200,000 ms. That is below both the
        // 7-day limit of 604,800,000 and the 15-day limit of 1,296,000,000, so both rows open the
        // next screen.
        long time = Long.valueOf(orderBean.getCreated())*1000;
        long now = System.currentTimeMillis();
        switch (v.getId()){
            case R.id.tuihuo_rl:
                intent.putExtra("return_sale", 1);
                LogUtils.log(""+now+now+now);
                // returns are allowed within 7 days of the order
                if((now-time)<7*24*3600*1000){
                    startActivity(intent);
                }else{
                    Toast.makeText(this,"您的订单已经超过退货有效期",Toast.LENGTH_SHORT).show();;
                }
                break;
            case R.id.huanhuo_rl:
                intent.putExtra("return_sale", 2);
                // exchanges are allowed within 15 days of the order
                if((now-time)<15*24*3600*1000){
                    startActivity(intent);
                }else{
                    Toast.makeText(this,"您的订单已经超过换货有效期",Toast.LENGTH_SHORT).show();;
                }
                break;
        }

    }

}
