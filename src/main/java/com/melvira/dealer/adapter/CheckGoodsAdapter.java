/*
 * Shows one card per store on an order-confirmation screen and keeps each store's delivery,
 * logistics, discount and message choices on its CheckGoodsBean. setItems turns each store's flow
 * and freight data into two ConfirmOrderPopBean lists: flowsMethos for delivery methods and flows
 * for logistics options, each priced by matching freight type. The selected flags on those lists
 * are the shared state: bind reads them as row text, and getPayOrders, fillPayOrder and the title
 * methods read them to build payment data. getFlowsMethos, getFlows and addFlow expose or extend
 * the lists, so they only work after setItems has built them. Each row also hosts a nested
 * GoodsAdapter and a message box that writes back into its bean.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.bean.CheckGoodsBean;
import com.melvira.dealer.bean.ConfirmOrderPopBean;
import com.melvira.dealer.bean.PayOrderBean;
import com.melvira.dealer.utils.BigDecimalUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.AmmountView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class CheckGoodsAdapter extends BaseListAdapter<CheckGoodsBean> {
    /**
     * Must be set through setSaleType before any row binds, because bind calls saleType.equals
     * directly.
     */
    private String saleType;
    /**
     * Rebuilt from scratch by every getSampleMoneyTotal call, so getBrandIds reflects the last
     * such call, or an empty list if there was none.
     */
    private ArrayList<String> brandIds;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.confirm_commodity_item_layout, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckGoodsBean store = items.get(position);
        StoreViewHolder storeHolder = (StoreViewHolder) holder;
        storeHolder.bind(store);

    }

    /**
     * Adds getBcCashCoupon of every item through BigDecimalUtils.add with scale 2. The running
     * double goes back in as a String through total + "". A null or non-numeric coupon value
     * reaches add unchanged.
     */
    public double getCashCouponTotal() {
        double total = 0;
        for (int i = 0; i < items.size(); i++) {
            CheckGoodsBean checkGoodsBean = items.get(i);
            String bcCashCoupon = checkGoodsBean.getBcCashCoupon();
            // Example: coupons "1.5" and "2" give add("0.0", "1.5", 2) = 1.5, then add("1.5", "2",
            // 2) = 3.5, since a double 0 turns into "0.0" through concatenation.
            total = BigDecimalUtils.add(total + "", bcCashCoupon, 2);
        }
        return total;
    }

    @Override
    public void setItems(List<CheckGoodsBean> items) {
        // Keeps the caller's list itself and gives every bean fresh flowsMethos and flows lists,
        // so any selection made before this call is discarded.
        this.items = items;
        for (int i = 0; i < this.items.size(); i++) {
            CheckGoodsBean checkGoodsBean = this.items.get(i);
            List<CheckGoodsBean.FreightBean> freight = checkGoodsBean.getFreight();
            // flowsMethos gets one entry per flow; flows collects the children of every untyped
            // flow in the store into one flat list.
            List<ConfirmOrderPopBean> flowsMethos = new ArrayList<>();
            List<ConfirmOrderPopBean> flows = new ArrayList<>();
            List<CheckGoodsBean.FlowBean> flow = checkGoodsBean.getFlow();
            // flow and freight must be non-null for every store; applyFreightPrice iterates
            // freight as well.
            for (int j = 0; j < flow.size(); j++) {
                CheckGoodsBean.FlowBean flowBean = flow.get(j);
                ConfirmOrderPopBean popBean = new ConfirmOrderPopBean();
                // a method without type is preselected and offers its children as logistics options
                if (flowBean.getTtype() == null || "".equals(flowBean.getTtype())) {
                    // Several untyped flows in one store would all start selected.
                    popBean.setSelected(true);
                    List<CheckGoodsBean.FlowBean.ChildBean> child = flowBean.getChild();
                    if (child != null) {
                        for (int k = 0; k < child.size(); k++) {
                            CheckGoodsBean.FlowBean.ChildBean childBean = child.get(k);
                            ConfirmOrderPopBean childPopBean = new ConfirmOrderPopBean();
                            childPopBean.setTitle(childBean.getName());
                            // Concatenation turns the child's type and id into strings, so the
                            // type can be compared with the freight types in applyFreightPrice.
                            childPopBean.setType(childBean.getTtype() + "");
                            applyFreightPrice(freight, childPopBean);
                            childPopBean.setId(childBean.getTid() + "");
                            childPopBean.setIs_default(childBean.getIs_default());
                            flows.add(childPopBean);
                            // getIs_default must be non-null. More than one child marked "1"
                            // leaves several selected, and fillPayOrder then keeps the last of
                            // them.
                            if (childPopBean.getIs_default().equals("1")) {
                                childPopBean.setSelected(true);
                            }
                        }
                    }
                }
                popBean.setTitle(flowBean.getName());
                // The type is kept as received; null or empty marks the method whose logistics
                // choice comes from flows.
                popBean.setType(flowBean.getTtype());
                applyFreightPrice(freight, popBean);
                popBean.setId(flowBean.getTid() + "");
                popBean.setIs_default(flowBean.getIs_default());
                flowsMethos.add(popBean);
            }
            checkGoodsBean.setFlowsMethos(flowsMethos);
            checkGoodsBean.setFlows(flows);
        }
        notifyDataSetChanged();
    }

    /**
     * Walks the whole freight list, so when several entries share the type the last one's price
     * wins; no match leaves the price unset. Each freight type must be non-null, since equals is
     * called on it.
     */
    private void applyFreightPrice(List<CheckGoodsBean.FreightBean> freight, ConfirmOrderPopBean popBean) {
        for (int i = 0; i < freight.size(); i++) {
            CheckGoodsBean.FreightBean freightBean = freight.get(i);
            if (freightBean.getTtype().equals(popBean.getType())) {
                popBean.setPrice(freightBean.getPrice());
            }
        }
    }

    /**
     * Builds one PayOrderBean per store, in list order, carrying the brand id, the chosen tid and
     * type, and the id of the selected sample.
     */
    public List<PayOrderBean> getPayOrders() {
        List<PayOrderBean> payOrderBeans = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            PayOrderBean payOrderBean = new PayOrderBean();
            CheckGoodsBean checkGoodsBean = items.get(i);
            payOrderBean.setBrandId(checkGoodsBean.getBrand_id());
            fillPayOrder(checkGoodsBean, payOrderBean);
            payOrderBean.setSample(getSelectedSampleId(i));
            payOrderBeans.add(payOrderBean);
        }
        return payOrderBeans;
    }

    /**
     * A selected typed method supplies its own id and type; a selected untyped one takes them from
     * the selected entry in flows. Each later selected entry overwrites the earlier one, and with
     * nothing selected tid and type stay unset. Example: an untyped method plus a logistics child
     * with id "7" and type "2" give tid "7", type "2".
     */
    public void fillPayOrder(CheckGoodsBean checkGoodsBean, PayOrderBean payOrderBean) {
        List<ConfirmOrderPopBean> flowsMethos = checkGoodsBean.getFlowsMethos();
        for (int j = 0; j < flowsMethos.size(); j++) {
            ConfirmOrderPopBean orderPopBean = flowsMethos.get(j);
            if (orderPopBean.isSelected()) {
                if (orderPopBean.getType() == null || "".equals(orderPopBean.getType())) {
                    List<ConfirmOrderPopBean> flows = checkGoodsBean.getFlows();
                    for (int k = 0; k < flows.size(); k++) {
                        ConfirmOrderPopBean flowPopBean = flows.get(k);
                        if (flowPopBean.isSelected()) {
                            payOrderBean.setTid(flowPopBean.getId());
                            payOrderBean.setType(flowPopBean.getType());
                        }
                    }
                } else {
                    payOrderBean.setTid(orderPopBean.getId());
                    payOrderBean.setType(orderPopBean.getType());
                }
            }
        }
    }

    /**
     * Returns the first selected method's title, unlike fillPayOrder, which keeps the last; with
     * none selected it returns the fixed placeholder text.
     */
    public String getMethodTitle(int position) {
        List<ConfirmOrderPopBean> flowsMethos = items.get(position).getFlowsMethos();
        for (int j = 0; j < flowsMethos.size(); j++) {
            ConfirmOrderPopBean orderPopBean = flowsMethos.get(j);
            if (orderPopBean.isSelected()) {
                return orderPopBean.getTitle();
            }
        }
        return "请选择";
    }

    /**
     * Same lookup as getMethodTitle, but over the logistics options in flows.
     */
    private String getFlowTitle(int position) {
        List<ConfirmOrderPopBean> flows = items.get(position).getFlows();
        for (int k = 0; k < flows.size(); k++) {
            ConfirmOrderPopBean flowPopBean = flows.get(k);
            if (flowPopBean.isSelected()) {
                return flowPopBean.getTitle();
            }
        }
        return "请选择";
    }

    //总价
    public double getTotalGoodsPrice() {
        // Each line adds price × number at scale 2; example: price 12.5 and number 3 add 37.50 to
        // the running total.
        double price = 0;
        for (int i = 0; i < items.size(); i++) {
            CheckGoodsBean checkGoodsBean = items.get(i);
            List<CheckGoodsBean.GoodsBean> goods = checkGoodsBean.getGoods();
            for (int j = 0; j < goods.size(); j++) {
                CheckGoodsBean.GoodsBean goodsBean = goods.get(j);
                price = BigDecimalUtils.add(price, BigDecimalUtils.multiply(goodsBean.getPrice() + "", goodsBean.getNumber(), 2).doubleValue(), 2);
            }
        }
        return price;
    }

    public ArrayList<String> getBrandIds() {
        // Lazily creates an empty list so callers never get null before getSampleMoneyTotal has
        // run.
        if (brandIds == null) {
            brandIds = new ArrayList<>();
        }
        return brandIds;
    }

    //优惠金额
    public double getSampleMoneyTotal() {
        // Reset here so that brand ids from an earlier call don't pile up.
        brandIds = new ArrayList<>();
        double sample = 0;
        for (int i = 0; i < items.size(); i++) {
            CheckGoodsBean checkGoodsBean = items.get(i);
            List<CheckGoodsBean.SampleBean> samples = checkGoodsBean.getSample();
            for (int j = 0; j < samples.size(); j++) {
                CheckGoodsBean.SampleBean sampleBean = samples.get(j);
                if (sampleBean.isSelected()) {
                    // Plain double addition, not BigDecimalUtils; Double.valueOf throws on a null
                    // or non-numeric money value. Example: selected samples "10" and "5.5" give
                    // 15.5.
                    sample += Double.valueOf(sampleBean.getMoney());
                    // A selected sample with id "0" adds its money but not its brand; two selected
                    // samples with other ids add the same brand id twice.
                    if (!sampleBean.getId().equals("0")) {
                        brandIds.add(checkGoodsBean.getBrand_id());
                    }
                }
            }
        }
        return sample;
    }

    /**
     * One entry per store, in order; a store whose row never bound can still give null, because
     * bind is where a null message becomes "".
     */
    public List<String> getMessages() {
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            CheckGoodsBean checkGoodsBean = items.get(i);
            messages.add(checkGoodsBean.getMessage());
        }
        return messages;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    /**
     * Clicks on the delivery-method, logistics and discount rows, and a finger lifted on the goods
     * list, all go to clickListener with the row position; the listener tells them apart by the
     * view it receives.
     */
    public class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        public View view;
        public TextView storeNameText;
        public RecyclerView goodsRecycler;
        public ImageView logoImage;
        public RelativeLayout goodsMoreLayout;
        public ImageView goodsMoreIcon;
        public RelativeLayout deliveryMethodLayout;
        public RelativeLayout discountPriceLayout;
        public TextView discountText;
        public RelativeLayout logisticsCompanyLayout;
        public View presellContainer;
        public TextView deliveryMethodText;
        public TextView logisticsCompanyText;
        public GoodsAdapter goodsAdapter;
        public EditText messageEdit;
        View normalContainer;

        //presell
        public TextView earnestPriceText;
        public TextView finalPriceText;
        public AmmountView presellCountView;

        /**
         * Picasso keeps only a weak reference to a Target, so the holder holds it strongly until
         * the logo load finishes.
         */
        private Target imageTarget;
        /**
         * Kept so that a rebind can detach the watcher tied to the previous store; otherwise
         * setText would write the new store's text into the old bean.
         */
        private TextWatcher messageWatcher;

        public StoreViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            normalContainer = itemView.findViewById(R.id.normal_container);
            storeNameText = (TextView) itemView.findViewById(R.id.store_name_tv);
            logoImage = (ImageView) itemView.findViewById(R.id.logo_iv);
            goodsRecycler = (RecyclerView) itemView.findViewById(R.id.goods_rv);
            goodsMoreLayout = (RelativeLayout) itemView.findViewById(R.id.goods_more_rl);
            goodsMoreIcon = (ImageView) itemView.findViewById(R.id.goods_more_iv);
            discountPriceLayout = (RelativeLayout) itemView.findViewById(R.id.discount_price_rl);
            discountText = (TextView) itemView.findViewById(R.id.discount_tv);
            deliveryMethodLayout = (RelativeLayout) itemView.findViewById(R.id.delivery_method_rl);
            deliveryMethodText = (TextView) itemView.findViewById(R.id.delivery_method_tv);
            logisticsCompanyText = (TextView) itemView.findViewById(R.id.logistics_company_tv);
            logisticsCompanyLayout = (RelativeLayout) itemView.findViewById(R.id.logistics_company_rl);
            messageEdit = (EditText) itemView.findViewById(R.id.message_edt);

            presellContainer = view.findViewById(R.id.presell_container);
            earnestPriceText = (TextView) view.findViewById(R.id.earnest_price_tv);
            finalPriceText = (TextView) view.findViewById(R.id.final_price_tv);
            presellCountView = (AmmountView) view.findViewById(R.id.presell_count_view);

            deliveryMethodLayout.setOnClickListener(this);
            logisticsCompanyLayout.setOnClickListener(this);
            goodsRecycler.setOnTouchListener(this);
            discountPriceLayout.setOnClickListener(this);

            // One GoodsAdapter per holder, reused across binds and refilled with each store's
            // goods.
            goodsAdapter = new GoodsAdapter(context);
        }

        public void bind(final CheckGoodsBean store) {
            storeNameText.setText(store.getBrand());
            updateLogisticsVisibility(store);
            //Goods
            List<CheckGoodsBean.GoodsBean> goodsBeans = store.getGoods();
            // These lookups use getAdapterPosition and read items at that position, not the store
            // passed in.
            deliveryMethodText.setText(getMethodTitle(getAdapterPosition()));
            logisticsCompanyText.setText(getFlowTitle(getAdapterPosition()));
            discountText.setText(getSelectedSampleText(getAdapterPosition()));
            // Two or more goods get a horizontal strip, matching GoodsAdapter's thumbnail-only
            // view type; a single item uses a vertical list with its full details.
            if (goodsBeans.size() > 1) {
                goodsMoreLayout.setEnabled(true);
                goodsMoreIcon.setVisibility(View.VISIBLE);
                goodsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            } else {
                goodsMoreLayout.setEnabled(false);
                goodsMoreIcon.setVisibility(View.GONE);
                goodsRecycler.setLayoutManager(new LinearLayoutManager(context));
            }
            goodsRecycler.setAdapter(goodsAdapter);
            goodsAdapter.setItems(goodsBeans);

            String message = store.getMessage();
            // Only the bean is set to ""; the local message stays null for setText below.
            if (message == null) {
                store.setMessage("");
            }

            // setText fires attached watchers, so the old one must be removed first.
            if (messageWatcher != null) messageEdit.removeTextChangedListener(messageWatcher);
            messageEdit.setText(message);
            messageWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    LogUtils.log(s.toString());
                    // Each change writes the whole current text into the bean captured at bind
                    // time.
                    store.setMessage(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            messageEdit.addTextChangedListener(messageWatcher);

            // Any other sale type leaves both containers as they are.
            if (saleType.equals("earnest")) {
                normalContainer.setVisibility(View.GONE);
                presellContainer.setVisibility(View.VISIBLE);
                presellCountView.setMin(1);
            }
            imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Scales the logo to a height of 14dp and keeps its aspect ratio. Example: a
                    // 100×40 bitmap with 14dp = 42px gives ratio 40/42 and a width of 100 /
                    // (40/42) = 105px.
                    float ratio = (float) bitmap.getHeight() / StatusBarUtils.dp2px(context, 14);
                    float width = bitmap.getWidth() / ratio;

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
                    layoutParams.width = (int) width;
                    layoutParams.height = StatusBarUtils.dp2px(context, 14);
                    logoImage.setLayoutParams(layoutParams);
                    logoImage.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // getBlackCard must be non-null; the icon is loaded even when the logo is hidden.
            logoImage.setVisibility(store.getBlackCard().isState() ? View.VISIBLE : View.GONE);
            Picasso.with(context)
                    .load(store.getBlackCard().getIcon() + ApiEndpoints.descSuffix)
                    .into(imageTarget);
        }

        /**
         * Each entry sets the visibility in turn until a selected method with no type is found,
         * which shows the row and ends the loop. An empty list changes nothing.
         */
        private void updateLogisticsVisibility(CheckGoodsBean store) {
            List<ConfirmOrderPopBean> flowsMethos = store.getFlowsMethos();
            for (int j = 0; j < flowsMethos.size(); j++) {
                ConfirmOrderPopBean orderPopBean = flowsMethos.get(j);
                if (orderPopBean.isSelected() && (orderPopBean.getType() == null || "".equals(orderPopBean.getType()))) {
                    logisticsCompanyLayout.setVisibility(View.VISIBLE);
                    store.setShowCompany(true);
                    break;
                } else {
                    logisticsCompanyLayout.setVisibility(View.GONE);
                    store.setShowCompany(false);
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) clickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    if (clickListener != null) clickListener.onItemClick(v, getAdapterPosition());
                    break;
            }
            return true;
        }
    }

    /**
     * Forces type "3", then adds this same instance to every store's flows. Because the object is
     * shared, its price ends up as the last matching freight price from the last store that has
     * one. When it is marked default, existing entries lose is_default but keep their selected
     * flags. getIs_default must be non-null.
     */
    public void addFlow(ConfirmOrderPopBean orderPopBean) {
        orderPopBean.setType("3");
        for (int i = 0; i < items.size(); i++) {
            CheckGoodsBean checkGoodsBean = items.get(i);
            List<CheckGoodsBean.FreightBean> freight = checkGoodsBean.getFreight();
            for (int k = 0; k < freight.size(); k++) {
                CheckGoodsBean.FreightBean freightBean = freight.get(k);
                if (freightBean.getTtype().equals(orderPopBean.getType())) {
                    orderPopBean.setPrice(freightBean.getPrice());
                }
            }
            List<ConfirmOrderPopBean> flows = checkGoodsBean.getFlows();
            if (flows != null) {
                if (orderPopBean.getIs_default().equals("1")) {
                    for (int j = 0; j < flows.size(); j++) {
                        ConfirmOrderPopBean popBean = flows.get(j);
                        popBean.setIs_default("0");
                    }
                }
                flows.add(orderPopBean);
            }
        }
    }

    /**
     * Returns the bean's own list, which is the one fillPayOrder and the title lookups read.
     */
    public List<ConfirmOrderPopBean> getFlowsMethos(int position) {
        CheckGoodsBean checkGoodsBean = items.get(position);
        return checkGoodsBean.getFlowsMethos();
    }

    public List<ConfirmOrderPopBean> getFlows(int position) {
        CheckGoodsBean checkGoodsBean = items.get(position);
        return checkGoodsBean.getFlows();
    }

    /**
     * Id of the first selected sample, or "" when none is selected; getPayOrders sends this value.
     */
    public String getSelectedSampleId(int position) {
        CheckGoodsBean checkGoodsBean = items.get(position);
        List<CheckGoodsBean.SampleBean> samples = checkGoodsBean.getSample();
        for (int j = 0; j < samples.size(); j++) {
            CheckGoodsBean.SampleBean sampleBean = samples.get(j);
            if (sampleBean.isSelected()) {
                return sampleBean.getId();
            }
        }
        return "";
    }

    /**
     * Text of the first selected sample, or the fixed no-discount label when none is selected.
     */
    private String getSelectedSampleText(int position) {
        CheckGoodsBean checkGoodsBean = items.get(position);
        List<CheckGoodsBean.SampleBean> samples = checkGoodsBean.getSample();
        for (int j = 0; j < samples.size(); j++) {
            CheckGoodsBean.SampleBean sampleBean = samples.get(j);
            if (sampleBean.isSelected()) {
                return sampleBean.getTxt();
            }
        }
        return "不使用优惠";
    }

    public CheckGoodsAdapter(Context context) {
        super(context);
    }
}
