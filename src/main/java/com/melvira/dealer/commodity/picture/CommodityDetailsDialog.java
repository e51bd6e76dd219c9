/*
 * Bottom popup where the user picks one value per spec group, which resolves the matching SKU and
 * sets stock, price, quantity and the confirm action. setData stores the product, SKU list and
 * spec groups, and chooses the combo-buy or the normal layout. It then fills stock, price and
 * amount limits from selectedSku and calls buildSpecViews, which makes one FlowLayout of clickable
 * value views per group. A click toggles a value, recomputes which values in the other groups stay
 * enabled by matching hyphen-joined SKU ids, and looks up the SKU for the full selection.
 * setSelectedSku should run before setData and setCartSkus, because both read selectedSku.
 */
package com.melvira.dealer.commodity.picture;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvira.dealer.R;
import com.melvira.dealer.bean.CommodityDetailsBean;
import com.melvira.dealer.bean.FlashSaleMapBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.bean.NewSpecBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.BigDecimalUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.AmmountView;
import com.melvira.dealer.view.FlowLayout;
import com.melvira.dealer.view.popup.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 新品详情弹框
 */

public class CommodityDetailsDialog extends BasePopupWindow implements View.OnClickListener, AmmountView.AmountChangeListener {

    /**
     * Spec groups in display order; index i here matches flowLayouts index i and position i in a
     * hyphen-split SKU id.
     */
    private ArrayList<NewSpecBean> specs;
    /**
     * Given by setCartSkus; setData swaps selectedSku for the cart entry with the same id, so the
     * shown amount comes from the cart.
     */
    private ArrayList<MSkuBean> cartSkus;
    private CommodityDetailsBean details;
    /**
     * Overwritten on every pass of the loop in setData, so it ends holding the id of the last SKU
     * in skus.
     */
    private String skuId;
    private AmmountView amountView;
    private LinearLayout rootLayout;

    private TextView confirmButton;//确定按钮
    private TextView specPrice;//规格价格
    private TextView stockText;//库存
    private ArrayList<MSkuBean> skus;//商品sku列表
    /**
     * Set through setSelectedSku or by findSelectedSku after a click; null when the current
     * selection matches no SKU, in which case the amount view is turned off.
     */
    private MSkuBean selectedSku;//当前被选中的规格


    //布局文件中的搭配购商品
    private LinearLayout newGoodsLayout;
    private TextView newGoodsText;

    private OnSpecActionListener listener;
    /**
     * One slot per spec group, sized in setData; selectSpecValue writes the id of the last clicked
     * value in that group.
     */
    private String[] selectedIds;
    private ImageView specImage;//规格图片
    private TextView specName;//规格名称

    private LinearLayout specContainer;//商品规格ll

    /**
     * One FlowLayout per spec group in the same order as specs; cleared and refilled by
     * buildSpecViews.
     */
    private List<FlowLayout> flowLayouts = new ArrayList<>();//规格容器
    /**
     * Filled in buildSpecViews with the values already marked selected; a click replaces the entry
     * at its group index, and buildSelectedSkuId uses this list's size as the number of groups to
     * fill.
     */
    private List<NewSpecBean.ValueBean> selectedValues = new ArrayList<>();


    private ImageView closeIcon;//关闭按钮

    private ScrollView specScroll;

    /**
     * Stored as the confirm button's tag in setData; onClick compares the tag with these two
     * strings to pick the listener callback.
     */
    private String newGoodsTag = "NEWSGOODS";
    private String normalTag = "normal";

    public CommodityDetailsDialog(Context context) {
        super(context);
    }

    //    0.1 填充弹窗布局
    @Override
    protected int getLayoutId() {
        return R.layout.commodity_details_dialog_layout;
    }

    //    1.初始化控件
    @Override
    protected void initViews(View view) {
        ScreenUtils.getScreenHeight(context);
        //下面是关闭弹窗
        view.findViewById(R.id.out_view).setOnClickListener(this);
        //规格图片 点击进入商品大图
        specImage = (ImageView) view.findViewById(R.id.commodity_details_spec_iv);
        specImage.setOnClickListener(this);

        //规格名称
        specName = (TextView) view.findViewById(R.id.commodity_details_spec_name);
        //规格价格
        specPrice = (TextView) view.findViewById(R.id.commodity_details_spec_price);
        //库存
        stockText = (TextView) view.findViewById(R.id.count_tv);

        specContainer = (LinearLayout) view.findViewById(R.id.commodity_details_spec_ll);
        //规格数量
        amountView = (AmmountView) view.findViewById(R.id.commodity_details_ammount);
        amountView.setAmmountClickListener(this);

        confirmButton = (TextView) view.findViewById(R.id.commodity_details_spec_confirm_tv);
        confirmButton.setOnClickListener(this);
        closeIcon = (ImageView) view.findViewById(R.id.close_pop_iv);
        closeIcon.setOnClickListener(this);

        rootLayout = (LinearLayout) view.findViewById(R.id.commodity_details_root_view);
        specScroll= (ScrollView) view.findViewById(R.id.spec_sc);

        newGoodsLayout= (LinearLayout) view.findViewById(R.id.news_goods_ll);
        newGoodsText= (TextView) view.findViewById(R.id.news_goods_tv);

        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
    }


    /**
     * Dims the background first, then anchors the popup to the bottom of the parent's window.
     */
    public void show(View parent) {
        dimBackground();
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }


    //    设置产品名称
    public void setProductName(CommodityDetailsBean dataBean) {
        specName.setText(dataBean.getName());
    }


    //    3.为控件设置数据
    public void setData(CommodityDetailsBean details, ArrayList<MSkuBean> skus, ArrayList<NewSpecBean> specs) {

        this.details = details;

        this.skus = skus;
        this.specs = specs;

        // One slot per spec group.
        selectedIds = new String[specs.size()];

//        找到当前选中规格 是否要设置标签
        amountView.setMin(0);

        // Looks for the SKU whose id equals the product id; type 3 or 5 switches to the combo-buy
        // layout, which hides the spec picker and tags confirm for onNewGoodsConfirm.
        for (int i = 0; i < skus.size(); i++) {
            MSkuBean sku = skus.get(i);
            skuId = sku.getId();
            if (details.getId().equals(skuId)) {
                if (sku.getType()  == 3||sku.getType()  == 5) {
                    //搭配购商品 数量默认为1
                    amountView.setAmount(1);

                    amountView.setMin(1);

                    newGoodsLayout.setVisibility(View.VISIBLE);
                    specScroll.setVisibility(View.GONE);

                    confirmButton.setTag(newGoodsTag);

//                    设置商品名称

                    for(int m = 0;m<specs.size();m++){
                        List<NewSpecBean.ValueBean> value = specs.get(m).getValue();

                        for (int n = 0; n < value.size(); n++) {
                            NewSpecBean.ValueBean valueBean = value.get(n);
                            if(sku.getSkuId().equals(valueBean.getId())){
                                newGoodsText.setText(valueBean.getName());
                            }
                        }

                    }

                } else {
                    amountView.setAmount(0);
                    newGoodsLayout.setVisibility(View.GONE);
                    specScroll.setVisibility(View.VISIBLE);
                    confirmButton.setTag(normalTag);
                }

            }
        }


        // Replaces selectedSku with the cart's copy so that the setAmount(selectedSku.getNumber())
        // below shows the quantity already in the cart.
        if (cartSkus!=null){

            for (int i = 0; i < cartSkus.size(); i++) {
                MSkuBean skuBean = cartSkus.get(i);
                if (skuBean.getId().equals(selectedSku.getId())) {
                    selectedSku = skuBean;
                    break;
                }
            }
        }



        if (selectedSku!= null) {

            //显示库存
            if (selectedSku.getType() == 4) { // 三好同享的库存从sale_num,stock 中计算取得
                // For type 4 the stock is stock minus sale_num from the JSON in ext, both parsed
                // as ints; stock "50" and sale_num "12" show "库存:38".
                FlashSaleMapBean flashSaleMapBean= new Gson().fromJson(selectedSku.getExt(), FlashSaleMapBean.class);
                stockText.setText("库存:" + (Integer.valueOf(flashSaleMapBean.getStock()) - Integer.valueOf(flashSaleMapBean.getSale_num())));
            } else {
                stockText.setText("库存:" + selectedSku.getStock());
            }

            specName.setText(details.getName());
            ImageLoader.getInstance(context).displayRounded(selectedSku.getImg() + ApiEndpoints.thumb120Suffix, 5, specImage);

            //  设置最大购买数量
            if (selectedSku.getType() == 2) {
                //采珍汇
                amountView.setGoodsStorage(1);
            } else if (selectedSku.getType() == 4) {
                //三好同享
                FlashSaleMapBean flashSaleMapBean= new Gson().fromJson(selectedSku.getExt(), FlashSaleMapBean.class);
                amountView.setGoodsStorage(Integer.valueOf(flashSaleMapBean.getStock())-Integer.valueOf(flashSaleMapBean.getSale_num()));
            }else {//正常
                amountView.setGoodsStorage(Integer.valueOf(selectedSku.getStock()));
            }

            //  设置商品数量默认值
            if (selectedSku.getType() == 3 ||selectedSku.getType() == 5) {
                //搭配购
                amountView.setAmount(1);
            } else {
                amountView.setAmount(selectedSku.getNumber());
            }
            // Must follow setAmount, because getPriceText picks the price tier from the amount
            // view's current value.
            specPrice.setText("¥ " + getPriceText(selectedSku));
            //  设置是否可点
            if (selectedSku.getSku().equals("0")) {
                amountView.setOnSale(false);
            }
        } else {
            // With no SKU selected, a storage of 0 leaves nothing to buy.
            amountView.setGoodsStorage(0);
        }

        //按是否黑卡状态设置不同样式
        buildSpecViews(details, specs);

        if (this.details.getBlackCard().isState()){
            specPrice.setTextColor(context.getResources().getColor(R.color.vip_golden_color));
            confirmButton.setBackgroundColor(context.getResources().getColor(R.color.black));
            confirmButton.setTextColor(context.getResources().getColor(R.color.vip_golden_color));

        }else{
            specPrice.setTextColor(context.getResources().getColor(R.color.mainColor));
            confirmButton.setBackgroundColor(context.getResources().getColor(R.color.mainColor));
            confirmButton.setTextColor(context.getResources().getColor(R.color.white));

        }

        amountView.setGoodsType(this.details.getBlackCard().isState());
    }



    /**
     * Rebuilds the whole picker: the lists and container are cleared so a second setData does not
     * stack old views, then each group gets a title and one styled TextView per value with a click
     * handler. Values already selected are collected in selectedValues, and enable states are set
     * at the end.
     */
    private void buildSpecViews(CommodityDetailsBean details, ArrayList<NewSpecBean> specs) {

        flowLayouts.clear();
        selectedValues.clear();
        specContainer.removeAllViews();
        for (int i = 0; i < specs.size(); i++) {
            View view = inflater.inflate(R.layout.commodity_details_spec_ll_layout, null);

            //商品规格Title  如：颜色
            TextView title = (TextView) view.findViewById(R.id.spec_title_tv);
            //规格容器 如 1-1-1、2-2-2
            FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.spec_flow_layout);
            flowLayouts.add(flowLayout);

            NewSpecBean specBean = specs.get(i);
            title.setText(specBean.getLabel());

            final List<NewSpecBean.ValueBean> value = specBean.getValue();//如：颜色下面的 枚举name值 如：白色 黑色

            for (int j = 0; j < value.size(); j++) {
                // Inflated against flowLayout without attaching, so it gets that parent's layout
                // params and is added at the end of the inner loop.
                final TextView textView = (TextView) inflater.inflate(R.layout.commodity_details_spec_item_layout, flowLayout, false);
                final NewSpecBean.ValueBean valueBean = value.get(j);
                textView.setText(valueBean.getName());
                styleSpecView(textView, valueBean.isEnable(), valueBean.isSelected());

                if (valueBean.isSelected()) {
                    selectedValues.add(valueBean);
                }


//                进行是否可选判断
                final int finalI = i;
                final int finalJ = j;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //                        将用户选中的规格名称记录
                        selectedValues.set(finalI, valueBean);

                        // Toggles the clicked value and clears the others in its group, so a
                        // second click on the same value deselects it.
                        selectSpecValue(finalI, finalJ);

                        // With a single group only that group needs restyling; with more groups
                        // the other groups' enable states depend on this choice.
                        if (selectedValues.size() == 1) {
                            refreshSpecLayout(0, flowLayouts.get(0));
                        } else {
                            updateEnableForSelected(finalI, valueBean);
                        }

                        // Null when some group has no selected value or the chosen combination is
                        // not in skus.
                        selectedSku = findSelectedSku();
                        if (selectedSku != null) {
                            // The view is re-enabled only when the sku's sku field and its stock
                            // are both not "0". Otherwise it is disabled.
                            if (!selectedSku.getSku().equals("0") && !selectedSku.getStock().equals("0")) {
                                amountView.setOnSale(true);
                            } else {
                                amountView.setOnSale(false);
                            }
                            // Notifies the listener each time a full combination resolves to a
                            // SKU.
                            listener.onSkuChanged(selectedSku.getId());

                        } else {
                            amountView.setOnSale(false);
                        }
                    }
                });

                flowLayout.addView(textView);
            }

            specContainer.addView(view);

        }

        // A single group is checked against skuId directly; with several groups each selected
        // value narrows the others.
        if (selectedValues.size() == 1) {
            enableFirstSpec();
        } else {
            for (int k = 0; k < selectedValues.size(); k++) {
                updateEnableForSelected(k, selectedValues.get(k));
            }
        }
    }

    /**
     * For a single spec group, a value is enabled only if some SKU's skuId equals its id. The
     * inner loop sets false on each mismatch and breaks on the first match, so the final state
     * means "matched any". Example: values A and B with skuIds "A" and "C" gives A enabled and B
     * disabled.
     */
    private void enableFirstSpec() {

        List<NewSpecBean.ValueBean> values = specs.get(0).getValue();

        for (int i = 0; i < values.size(); i++) {
            NewSpecBean.ValueBean valueBean = values.get(i);

            for (int j = 0; j < skus.size(); j++) {
                MSkuBean proSku = skus.get(j);

                if (valueBean.getId().equals(proSku.getSkuId())) {
                    valueBean.setEnable(true);
                    break;
                } else {
                    valueBean.setEnable(false);
                }
            }
        }
        refreshSpecLayout(0, flowLayouts.get(0));

    }

    //groupIndex:当前是规格名称的第几层循环    valueBean: 当前选中值
    private void updateEnableForSelected(int groupIndex, NewSpecBean.ValueBean valueBean) {

        if (valueBean.isSelected()) {
            for (int i = 0; i < specs.size(); i++) {
                if (i != groupIndex) {
                    List<NewSpecBean.ValueBean> otherValues = specs.get(i).getValue();
                    for (int j = 0; j < otherValues.size(); j++) {
                        NewSpecBean.ValueBean otherValue = otherValues.get(j);

                        for (int k = 0; k < skus.size(); k++) {
                            MSkuBean pSku = skus.get(k);
                            String[] parts = pSku.getSkuId().split("-");

                            if (parts.length == specs.size() && parts[groupIndex].equals(valueBean.getId()) && parts[i].equals(otherValue.getId())) {
                                otherValue.setEnable(true);
                                break;
                            } else {
                                otherValue.setEnable(false);
                            }
                        }
                    }
                }
                // Restyles every group, including groupIndex, so the clicked group shows its new
                // selection.
                refreshSpecLayout(i, flowLayouts.get(i));
            }
        } else {
            for (int i = 0; i < specs.size(); i++) {
                if (i != groupIndex) {
                    List<NewSpecBean.ValueBean> otherValues = specs.get(i).getValue();

                    for (int j = 0; j < otherValues.size(); j++) {
                        NewSpecBean.ValueBean otherValue = otherValues.get(j);
                        otherValue.setEnable(true);
                    }
                }
                refreshSpecLayout(i, flowLayouts.get(i));
            }
        }
    }

    /**
     * Child j of the FlowLayout is value j of the group because buildSpecViews adds the views in
     * value order.
     */
    private void refreshSpecLayout(int groupIndex, FlowLayout flowLayout) {
        //循环规格枚举值 改装样式
        NewSpecBean specBean = specs.get(groupIndex);
        for (int j = 0; j < flowLayout.getChildCount(); j++) {
            TextView textView = (TextView) flowLayout.getChildAt(j);
            NewSpecBean.ValueBean bean = specBean.getValue().get(j);

            styleSpecView(textView, bean.isEnable(), specBean.getValue().get(j).isSelected());
        }
    }

    //设置每个枚举值的样式  enable:是否可点

    private void styleSpecView(TextView textView, boolean enable, boolean isSelected) {
        // Black-card products use the black selected drawable and golden text; setEnabled on the
        // next line also stops clicks on disabled values.
        if (details.getBlackCard().isState()) {
            applySpecStyle(textView, enable, isSelected, R.drawable.black_product_spec_selected_bg, R.color.vip_golden_color);
        } else {
            applySpecStyle(textView, enable, isSelected, R.drawable.product_spec_selected_bg, R.color.mainColor);
        }
        textView.setEnabled(enable);
    }

    /**
     * Three looks: enabled and selected uses the given drawable and color; enabled and not
     * selected uses the no-selected background with dark grey text; disabled uses the enable_bg
     * background and hint color, whatever the selection.
     */
    private void applySpecStyle(TextView textView, boolean isEnable, boolean isSelected, int selectedStyleResId, int selectedColorResId) {
        textView.setBackground(
                isEnable
                        ? isSelected
                        ? context.getResources().getDrawable(selectedStyleResId)
                        : context.getResources().getDrawable(R.drawable.product_spec_no_selected_bg)

                        : context.getResources().getDrawable(R.drawable.product_spec_enable_bg));


        textView.setTextColor(
                isEnable
                        ? isSelected
                        ? context.getResources().getColor(selectedColorResId)
                        : context.getResources().getColor(R.color.fontDarkGrey)

                        : context.getResources().getColor(R.color.hintTextColor));
    }

    /**
     * Within group position, toggles the value at index value and clears all the others, so a
     * group never has more than one selected value. The id is recorded even when the click turns
     * the value off.
     */
    private void selectSpecValue(int position, int value) {

        for (int i = 0; i < specs.size(); i++) {
            if (i == position) {
                List<NewSpecBean.ValueBean> values = specs.get(i).getValue();
                for (int j = 0; j < values.size(); j++) {
                    NewSpecBean.ValueBean valueBean = values.get(j);
                    if (j == value) {
                        valueBean.setSelected(!valueBean.isSelected());
                        selectedIds[position] = valueBean.getId();
                    } else {
                        valueBean.setSelected(false);
                    }
                }
            }
        }
    }

    //设置是否可点
    public void setOnSale(boolean enable) {
        amountView.setOnSale(enable);
    }


    // 根据选中的规格查找对应的sku
    public MSkuBean findSelectedSku() {

        String skuId = buildSelectedSkuId();

        for (int i = 0; i < skus.size(); i++) {
            MSkuBean pSku = skus.get(i);

            if (pSku.getSkuId().equals(skuId)) {
                return pSku;
            }
        }
//        没有相应规格，返回null
        return null;
    }

    //    拼接选中规格的id，未全部选中时返回空串
    public String buildSelectedSkuId() {
        StringBuilder skuKey = new StringBuilder();

        for (NewSpecBean.ValueBean value : selectedValues) {

            if (value.isSelected()) {
                skuKey.append(value.getId())
                        .append("-");
            }
        }

        // No entry is selected, so there is no hyphen to remove.
        if ("".equals(skuKey.toString())) {
            return "";
        } else {
            skuKey.deleteCharAt(skuKey.length() - 1);
        }

        String key = skuKey.toString();

        boolean isAllTrue = key.split("-").length == selectedValues.size();

        //每个规格都要有选中的值
        if (isAllTrue) {
            return key;
        } else {
            return "";
        }


    }

    //    计算规格价格
    public String getPriceText(MSkuBean sku) {
        if (sku != null) {
            int is_bc = SpUtils.getDefault().getInt("is_bc");
            List<MSkuBean.PriceBean> priceList = sku.getPrice();
            if (priceList.size() == 1) {
                return formatPrice(is_bc, priceList.get(0));
            }
            if (priceList.size() == 2) {
                MSkuBean.PriceBean tier1 = priceList.get(0);
                MSkuBean.PriceBean tier2 = priceList.get(1);
                int min2 = tier2.getMin();
                return amountView.getAmount() >= (min2) ? formatPrice(is_bc, tier2) : formatPrice(is_bc, tier1);
            }
            if (priceList.size() == 3) {
                MSkuBean.PriceBean tier1 = priceList.get(0);
                MSkuBean.PriceBean tier2 = priceList.get(1);
                MSkuBean.PriceBean tier3 = priceList.get(2);
                int amount = amountView.getAmount();
                int min2 = tier2.getMin();
                int min3 = tier3.getMin();
                return amount >= min3 ? formatPrice(is_bc, tier3) : (amount >= min2 ? formatPrice(is_bc, tier2) : formatPrice(is_bc, tier1));
            }
        }
        return "0.00";
    }

    /**
     * Parses the tier's price string to a double and formats it with BigDecimalUtils.format2.
     */
    private String formatPrice(int is_bc, MSkuBean.PriceBean item) {
        return BigDecimalUtils.format2(Double.valueOf(item.getPrice()));
    }

    //3.设置监听
    public void setListener(OnSpecActionListener listener) {

        this.listener = listener;
    }

//    购买弹窗内的事件监听
//    2.2 设置控件事件
    @Override
    public void onClick(View v) {
        // out_view has no statements of its own and falls through to the close case. On confirm
        // the popup is dismissed before the listener runs, and the tag set in setData decides
        // between onNewGoodsConfirm (SKU id and amount as text) and onConfirmClick.
        switch (v.getId()) {
//            点击外界关闭弹窗
            case R.id.out_view:
//                取消
            case R.id.close_pop_iv:
                dismiss();
                break;
//            确定按钮
            case R.id.commodity_details_spec_confirm_tv:
                if (null != listener) {
//                    判断是搭配购还是 规格名称

                    String proType=(String)v.getTag();

                    dismiss();

                    if(newGoodsTag.equals(proType)){
                        listener.onNewGoodsConfirm(selectedSku.getId(), amountView.getAmount() + "");
                    }else{
                        listener.onConfirmClick(v);
                    }
                }
                break;
//            规格图片 点击进入商品大图
            case R.id.commodity_details_spec_iv:
                if (null != listener) {
                    listener.onSpecImageClick(v);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Does nothing until a SKU is selected. Otherwise it lowers the amount, reprices because the
     * tier depends on the amount, writes the count back into the SKU and then reports it to the
     * listener.
     */
    @Override
    public void onReduce() {
        if (null != selectedSku) {
            amountView.setAmount(amountView.getAmount() - 1);
            specPrice.setText("¥ " + getPriceText(selectedSku));
            selectedSku.setNumber(amountView.getAmount());
            if (null != listener)
                listener.onAmountChanged(selectedSku);
        }
    }

    /**
     * Mirror of onReduce: raises the amount by one, reprices, stores the count on the SKU and
     * notifies the listener.
     */
    @Override
    public void onAdd() {
        if (null != selectedSku) {
            amountView.setAmount(amountView.getAmount() + 1);
            specPrice.setText("¥ " + getPriceText(selectedSku));
            selectedSku.setNumber(amountView.getAmount());
            if (null != listener)
                listener.onAmountChanged(selectedSku);
        }
    }

    /**
     * Stores the cart list and sets the amount to the cart quantity of the entry whose id equals
     * selectedSku's id.
     */
    public void setCartSkus(ArrayList<MSkuBean> cartSkus) {
        this.cartSkus = cartSkus;
        for (int i = 0; i < cartSkus.size(); i++) {
            MSkuBean skuBean = cartSkus.get(i);
            if (skuBean.getId().equals(selectedSku.getId())) {
                amountView.setAmount(skuBean.getNumber());
            }
        }
    }

    public void resetAmount() {
        amountView.setAmount(0);
    }

    // 点击规格事件回调
    public interface OnSpecActionListener {
        void onConfirmClick(View v);//确定点击

        void onAmountChanged(MSkuBean sku);//数量改变

        void onSpecImageClick(View v);//规格大图点击

        void onSkuChanged(String id);//货号变化

        void onNewGoodsConfirm(String proId,String proNum);//新品确认

    }

    public void setDetails(CommodityDetailsBean details) {
        this.details = details;
    }

    /**
     * Read by setData and setCartSkus, so it is set before either is called.
     */
    public void setSelectedSku(MSkuBean sku) {
        this.selectedSku = sku;
    }

}
