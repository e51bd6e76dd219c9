/*
 * Bottom popup that lists chosen SKUs with their total count, total price and amount saved.
 * setSkus gives the list to a CommodityAdapter, recomputes the totals and enables or greys out the
 * confirm button; the adapter calls onChanged after item edits, which repeats both steps. The unit
 * price of each SKU is the price tier whose minimum its number reaches. setVipMode switches the
 * adapter and the text colors, and its flag also changes how the count is colored and the confirm
 * background. Confirm only calls OnConfirmListener.onSettle, while the outside area and the close
 * icon dismiss the popup.
 */
package com.melvira.dealer.commodity.picture;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvira.dealer.R;
import com.melvira.dealer.bean.FlashSaleMapBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.commodity.CommodityAdapter;
import com.melvira.dealer.utils.BigDecimalUtils;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.popup.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class CommodityListDialog extends BasePopupWindow implements View.OnClickListener, CommodityAdapter.OnChangeListener {
    private RelativeLayout topLayout;
    private TextView confirmButton;
    private RecyclerView recyclerView;
    private CommodityAdapter adapter;
    private ArrayList<MSkuBean> skus;
    private ImageView closeIcon;
    /**
     * Set by setVipMode and read by updateConfirmButton and updateTotals.
     */
    private boolean vipMode;

    private TextView totalPriceText;
    private TextView totalCountText;
    private TextView discountText;

    private CommodityListDialog.OnConfirmListener confirmListener;
    public CommodityListDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.commodity_list_pop_layout;

    }

    @Override
    protected void initViews(View view) {
        ScreenUtils.getScreenHeight(context);
        view.findViewById(R.id.out_view).setOnClickListener(this);

        topLayout = (RelativeLayout) view.findViewById(R.id.commodity_list_top_rl);

        totalPriceText = (TextView) view.findViewById(R.id.total_price_tv);
        totalCountText = (TextView) view.findViewById(R.id.total_count_tv);
        discountText= (TextView) view.findViewById(R.id.discount_tv);

        recyclerView = (RecyclerView) view.findViewById(R.id.commodity_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommodityAdapter(context);
        // The dialog listens to the adapter so that quantity edits recompute the totals and the
        // button state.
        adapter.setChangeListener(this);
        recyclerView.setAdapter(adapter);

        closeIcon = (ImageView) view.findViewById(R.id.close_pop_iv);
        closeIcon.setOnClickListener(this);
        confirmButton = (TextView) view.findViewById(R.id.confirm_tv);
        confirmButton.setOnClickListener(this);

        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    /**
     * The adapter gets the list first, then the totals and the confirm button are computed from
     * the same list.
     */
    public void setSkus(ArrayList<MSkuBean> skus) {
        this.skus = skus;
        adapter.setItems(skus);
        updateTotals();

        updateConfirmButton();
    }

    /**
     * An empty list makes confirm unclickable and grey; otherwise it is clickable, black in VIP
     * mode or the blue selector in normal mode.
     */
    private void updateConfirmButton() {

        if (skus.size() > 0) {
            confirmButton.setClickable(true);

            if (vipMode) {

                confirmButton.setBackgroundColor(context.getResources().getColor(R.color.black));
            } else {

                confirmButton.setBackground(context.getResources().getDrawable(R.drawable.blue_btn_selector));
            }

        } else {
            confirmButton.setClickable(false);
            confirmButton.setBackgroundColor(context.getResources().getColor(R.color.pick_gray));
        }
    }

    //    按购买数量计算规格价格
    public Double calculatePrice(MSkuBean sku) {

        if (sku != null) {

            List<MSkuBean.PriceBean> priceList = sku.getPrice();
            int is_bc = SpUtils.getDefault().getInt("is_bc");
            if (priceList.size() == 1) {
                return formatPrice(is_bc, priceList.get(0));
            }
            if (priceList.size() == 2) {
                MSkuBean.PriceBean tier1 = priceList.get(0);
                MSkuBean.PriceBean tier2 = priceList.get(1);
                int min2 = tier2.getMin();
                return sku.getNumber() >= (min2) ? formatPrice(is_bc, tier2) : formatPrice(is_bc, tier1);
            }
            if (priceList.size() == 3) {
                MSkuBean.PriceBean tier1 = priceList.get(0);
                MSkuBean.PriceBean tier2 = priceList.get(1);
                MSkuBean.PriceBean tier3 = priceList.get(2);
                int amount = sku.getNumber();
                int min2 = tier2.getMin();
                int min3 = tier3.getMin();
                return amount >= min3 ? formatPrice(is_bc, tier3) : (amount >= min2 ? formatPrice(is_bc, tier2) : formatPrice(is_bc, tier1));
            }
        }

        return 0.00;
    }

    /**
     * Returns the parsed price as a double with no rounding; rounding to two places happens when
     * updateTotals adds the values.
     */
    private Double formatPrice(int is_bc, MSkuBean.PriceBean item) {
        return Double.valueOf(item.getPrice());
    }

    public void show(View view) {
        dimBackground();
        if (popupWindow != null) {
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm does not dismiss the popup; only the outside area and the close icon do.
        switch (v.getId()) {
            case R.id.confirm_tv:
                if(confirmListener!=null){
                    confirmListener.onSettle();
                }
                break;
            case R.id.out_view:
                dismiss();
                break;
            case R.id.close_pop_iv:
                dismiss();
                break;
        }
    }

    @Override
    public void onChanged() {
        updateTotals();
        updateConfirmButton();
    }

    /**
     * Example: number 3, tier price 9.00, first-tier price 10.00. The total is 27.00, the original
     * is 30.00 and the saving is 3.00. Each sum is added with BigDecimalUtils.add at scale 2.
     */
    private void updateTotals() {
        double totalPrice = 0;
        int totalCount = 0;

        double allOrginPrice=0;
        for (int i = 0; i < skus.size(); i++) {
            MSkuBean sku = skus.get(i);
            totalCount += sku.getNumber();

            // Line total is the tier unit price times the number, added into the running sum at
            // scale 2.
            totalPrice = BigDecimalUtils.add(totalPrice, calculatePrice(sku) * sku.getNumber(), 2);

            // For type 4 the original unit price is the sale field when startTime is less than
            // time (both parsed as longs); otherwise, and for every other type, it is the first
            // price tier.
            if(sku.getType()==4){
                FlashSaleMapBean flashSaleMapBean= new Gson().fromJson(sku.getExt(), FlashSaleMapBean.class);

                if( Long.valueOf(flashSaleMapBean.getStartTime())< Long.valueOf(flashSaleMapBean.getTime())){
                    double sale=BigDecimalUtils.parseDouble(sku.getSale());
                    allOrginPrice=BigDecimalUtils.add(allOrginPrice,sku.getNumber()*sale,2);
                }else{
                    double perOriginPrice=BigDecimalUtils.parseDouble(sku.getPrice().get(0).getPrice());
                    allOrginPrice=BigDecimalUtils.add(allOrginPrice,sku.getNumber()*perOriginPrice,2);
                }
            }else{
                double perOriginPrice=BigDecimalUtils.parseDouble(sku.getPrice().get(0).getPrice());
                allOrginPrice=BigDecimalUtils.add(allOrginPrice,sku.getNumber()*perOriginPrice,2);
            }

        }

        //    公式：优惠金额 = 价格原价 - 实际成交的价格（单价 × 购买数量）
        double savedPrice=BigDecimalUtils.subtract(allOrginPrice,totalPrice,2);

        if(vipMode){
            SpannableStringBuilder builder=new SpannableStringBuilder("共"+totalCount+"件");
            // Colors from index 1 up to the last character, which is the count between "共" and
            // "件"; "共12件" colors "12".
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.vip_golden_color)),1,builder.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            totalCountText.setText(builder);
        }else{
            totalCountText.setText("共" + totalCount + "件");
        }

        totalPriceText.setText("¥ " + BigDecimalUtils.format2(totalPrice));
        discountText.setText("已省 ¥" + BigDecimalUtils.format2(savedPrice));

    }

    /**
     * Sets a second listener on the adapter, kept apart from this dialog's own listener set in
     * initViews.
     */
    public void setItemListener(CommodityAdapter.OnChangeListener listener) {
        adapter.setUserChangeListener(listener);
    }

    public void setConfirmListener(CommodityListDialog.OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Sets the colors for VIP or normal mode. Called after setSkus, this replaces the confirm
     * background chosen by updateConfirmButton until the next change recomputes it.
     */
    public void setVipMode(boolean state){

        vipMode=state;
        adapter.setGoodsType(state);

        if(state){
            totalPriceText.setTextColor(context.getResources().getColor(R.color.vip_golden_color));
            confirmButton.setBackgroundColor(context.getResources().getColor(R.color.black));
            confirmButton.setTextColor(context.getResources().getColor(R.color.vip_golden_color));
        }else{
            totalPriceText.setTextColor(context.getResources().getColor(R.color.mainColor));
            confirmButton.setBackgroundColor(context.getResources().getColor(R.color.mainColor));
            confirmButton.setTextColor(context.getResources().getColor(R.color.white));
        }

    }

    public interface  OnConfirmListener{
        void onSettle();
    }


}
