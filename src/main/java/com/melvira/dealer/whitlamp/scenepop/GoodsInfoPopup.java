/*
 * Popup that shows one commodity, lets the user pick one value per spec, and reports favourite and
 * add-to-cart taps to a GoodsInfoListener. bindCommodity fills in the name and brand and builds
 * one row of selectable values per spec. Each value tap stores that value's id in selectedSpecs,
 * joins the ids with "-", and looks the key up in the commodity's map list. A match shows its sale
 * price, enables the cart button and becomes selectedMap, which addToCart receives. bindCommodity
 * must run before the collect button is tapped, because that tap reads commodity.
 */
package com.melvira.dealer.whitlamp.scenepop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.view.FlowLayout;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.whitlamp.bean.CommodityInfoBean;
import com.melvira.dealer.whitlamp.listener.GoodsInfoListener;

import java.util.List;

public class GoodsInfoPopup extends BasePopupWindow implements View.OnClickListener {
    private TextView nameTv, brandTv, priceTv;
    private TextView collectTv, addCartTv;
    private LinearLayout specContainer;
    private GoodsInfoListener listener;
    //已选中的
    private String[] selectedSpecs;
    /**
     * Set by bindCommodity and null until then.
     */
    private CommodityInfoBean commodity;
    /**
     * Map entry whose idx equals the joined selection. It is reset to null at the start of every
     * value tap and stays null unless a match is found.
     */
    private CommodityInfoBean.MapBean selectedMap;

    public GoodsInfoPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.commodity_details_pop_layout;
    }

    @Override
    protected void initViews(View v) {
        v.findViewById(R.id.out_view).setOnClickListener(this);
        nameTv = (TextView) v.findViewById(R.id.goods_info_name_tv);
        brandTv = (TextView) v.findViewById(R.id.goods_info_brand_tv);
        specContainer = (LinearLayout) v.findViewById(R.id.goods_info_spec_container_ll);
        priceTv = (TextView) v.findViewById(R.id.goods_info_price_tv);

        collectTv = (TextView) v.findViewById(R.id.collect_goods_tv);
        // The collect view is marked selected once here; only its text changes with the favourite
        // flag.
        collectTv.setSelected(true);
        collectTv.setOnClickListener(this);

        addCartTv = (TextView) v.findViewById(R.id.add_shopcar_tv);
        addCartTv.setOnClickListener(this);
    }

    /**
     * Resets the price to the placeholder and greys out the cart button on each show, then shows
     * at the window origin. Nothing is shown if popupWindow is null.
     */
    public void show(View view) {
        priceTv.setText("- -");//初始价格
        addCartTv.setClickable(false);
        addCartTv.setSelected(false);
        addCartTv.setTextColor(context.getResources().getColor(R.color.fontDarkGrey));
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(R.style.popwin_hor_anim_style);
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.out_view:
                dismiss();
                break;
            case R.id.collect_goods_tv:
                if (listener != null) {
                    // Reads the id of the bound commodity, so commodity must be non-null when this
                    // is tapped.
                    listener.toggleCollect(commodity.getId());
                }
                break;
            case R.id.add_shopcar_tv:
                if (listener != null) {
                    // selectedMap is null when no map matched; in that state the button has been
                    // set non-clickable.
                    listener.addToCart(selectedMap);
                }
                break;
        }
    }

    public void setGoodsInfoListener(GoodsInfoListener l) {
        this.listener = l;
    }

    public void bindCommodity(final CommodityInfoBean commodity) {
        this.commodity = commodity;
        // getIsFav must be non-null here. The value "1" shows the collected label, and anything
        // else shows the collect prompt.
        collectTv.setText(commodity.getIsFav().equals("1") ? "已收藏" : "收藏商品");
        nameTv.setText(commodity.getName());
        brandTv.setText(commodity.getBrand());

        List<CommodityInfoBean.SpecBean> spec = commodity.getSpec();
        // One slot per spec, each null until a value in that row is tapped. The fresh array drops
        // selections from an earlier commodity.
        selectedSpecs = new String[spec.size()];
        // Clears rows from a previous commodity so that rebinding does not stack spec rows.
        specContainer.removeAllViews();
        for (int i = 0; i < spec.size(); i++) {
            View specItem = View.inflate(context, R.layout.whit_lamp_goods_info_spec_layout, null);
            TextView specNameTv = (TextView) specItem.findViewById(R.id.spec_name_tv);

            CommodityInfoBean.SpecBean specBean = spec.get(i);
            specNameTv.setText(specBean.getLabel() + " : ");
            FlowLayout contentFl = (FlowLayout) specItem.findViewById(R.id.spec_content_fl);
            // Passes the spec index so that value taps in this row write into the matching
            // selectedSpecs slot.
            addSpecValues(i, contentFl, specBean.getValue());
            specContainer.addView(specItem);
        }
    }

    /**
     * Joins the slots in spec order with "-": ["12", "7"] gives "12-7". A slot still null is
     * appended as the text "null", as in "12-null", and an empty array gives "".
     */
    private String joinSelectedSpecs() {
        String key = "";
        for (int i = 0; i < selectedSpecs.length; i++) {
            if (i < selectedSpecs.length - 1) {
                key += selectedSpecs[i] + "-";
            } else {
                key += selectedSpecs[i];
            }
        }
        return key;
    }

    /**
     * 添加类型数据
     */
    private void addSpecValues(final int specIndex, final FlowLayout container, final List<CommodityInfoBean.SpecBean.ValueBean> values) {
        // maps is read once from the bound commodity and captured by every value listener in this
        // row.
        final List<CommodityInfoBean.MapBean> maps = commodity.getMap();
        for (int i = 0; i < values.size(); i++) {
            final CommodityInfoBean.SpecBean.ValueBean value = values.get(i);
            final int position = i;
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.whit_lamp_goods_info_flow_item_layout, container, false);
            tv.setText(value.getName());
            //点击切换当前选中产品
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedSpecs[specIndex] = value.getId();//添加选中的规格
                    // Marks only the tapped value as selected and restyles each child. Child i of
                    // container is the view for values.get(i) because both were added in the same
                    // order.
                    for (int i = 0; i < values.size(); i++) {
                        CommodityInfoBean.SpecBean.ValueBean valueBean = values.get(i);
                        if (i == position) {
                            valueBean.setSelected(true);
                        } else {
                            valueBean.setSelected(false);
                        }
                        container.getChildAt(i).setSelected(valueBean.isSelected());
                        ((TextView) container.getChildAt(i)).setTextColor(valueBean.isSelected() ? context.getResources().getColor(R.color.mainColor) : context.getResources().getColor(R.color.white));
                    }

                    // Built from every row, so a match needs a value chosen in each spec.
                    String key = joinSelectedSpecs();
                    // There is no break, so if several maps share the key the last one wins. If
                    // none matches, the price, button and selectedMap stay reset.
                    priceTv.setText("- -");
                    addCartTv.setClickable(false);
                    addCartTv.setSelected(false);
                    addCartTv.setTextColor(context.getResources().getColor(R.color.fontDarkGrey));
                    selectedMap = null;
                    for (int index = 0; index < maps.size(); index++) {
                        CommodityInfoBean.MapBean map = maps.get(index);
                        if (key.equals(map.getIdx())) {//找到对应的map
                            addCartTv.setSelected(true);
                            addCartTv.setClickable(true);
                            addCartTv.setTextColor(context.getResources().getColor(R.color.mainColor));
                            priceTv.setText(map.getSale());
                            selectedMap = map;
                        }
                    }
                }
            });
            container.addView(tv);
        }
    }
}
