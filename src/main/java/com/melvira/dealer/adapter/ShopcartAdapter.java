/*
 * Renders a shopping cart as one flat list in which rows flagged isFirst are store headers and all
 * other rows are goods, linked to their store only by equal brand names. Selection is kept on the
 * beans themselves: goods rows carry a shop-selected flag and header rows a store-selected flag,
 * and selectAll, toggleStoreSelected and toggleGoodsSelected keep the two in step before notifying
 * the RecyclerView. That selection then feeds getTotalPrice, getSelectedSkus, getSelectedIds and
 * getBlackCardTips. Clicks and quantity steps are not applied here; they go by position to the
 * OnCartActionListener set through setOnCartActionListener.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BlackCardBean;
import com.melvira.dealer.bean.ShopcarTipBean;
import com.melvira.dealer.bean.ShopcartBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.controller.ShopcarController;
import com.melvira.dealer.listener.OnResponseListener;
import com.melvira.dealer.utils.BigDecimalUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.AmmountView;
import com.melvira.dealer.view.AutoTextView;
import com.melvira.dealer.view.SwipeItemLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理购物车RecyclerView适配器数据
 *
 */
public class ShopcartAdapter extends RecyclerView.Adapter implements OnResponseListener {

    /**
     * View type values chosen from each bean's isFirst flag; onCreateViewHolder and
     * onBindViewHolder switch on them.
     */
    private final int typeStore = 1;    //店铺的ViewType
    private final int typeGoods = 2;    //商品的ViewType

    private Context context;
    /**
     * Null until setGoodsList runs; getItemCount and getTotalPrice check for that, but selectAll,
     * getSelectedSkus, getSelectedIds and getBlackCardTips read the list directly, so call
     * setGoodsList before them.
     */
    private ArrayList<ShopcartBean.GoodsBean> goodsList;//数据列表
    private final BaseController presenter;
    /**
     * The latest store row's logo target. Picasso holds a Target only weakly, so each store row
     * also keeps its own in the logo view's tag, where the next bind of that row cancels it.
     */
    private Target bitmapTarget;
    /**
     * Rebuilt from nothing on every getBlackCardTips call and returned to the caller.
     */
    private List<ShopcarTipBean> tipList;

    private int arrowIcon = R.drawable.arrow_lower;
    private OnCartActionListener listener;

    /**
     * 构造方法
     *
     * @param context
     */
    public ShopcartAdapter(Context context) {
        this.context = context;
        // The controller gets this adapter as its response listener, so its results come back
        // through onResponse.
        presenter = new ShopcarController(context);
        presenter.setListener(this);

    }

    /**
     * 设置列表数据
     *
     * @param list
     */
    public void setGoodsList(ArrayList<ShopcartBean.GoodsBean> list) {
        // The list is kept by reference, so the selection methods below change the caller's beans
        // in place; the full refresh rebinds every visible row.
        this.goodsList = list;
        notifyDataSetChanged();
    }

    public String getSkuAt(int position) {
        return goodsList.get(position).getSku();
    }

    public String getBidAt(int position) {
        return goodsList.get(position).getBid();
    }

    @Override
    public int getItemViewType(int position) {
        // The isFirst flag alone decides between a store header and a goods row.
        return goodsList.get(position).getIsFirst() ? typeStore : typeGoods;
    }

    @Override
    public long getItemId(int position) {
        // Every row id must parse as a long; an id that is not numeric makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(goodsList.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return goodsList != null ? goodsList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case typeStore:         //店铺
                View headView = LayoutInflater.from(context).inflate(R.layout.shopcart_store_item_layout, parent, false);
                holder = new StoreViewHolder(headView);
                break;
            case typeGoods:         //商品
                View goodsView = LayoutInflater.from(context).inflate(R.layout.shopcar_item_layout, parent, false);
                holder = new GoodsViewHolder(goodsView);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the customer-service click listener created below can capture it.
        final ShopcartBean.GoodsBean goods = goodsList.get(position);

        switch (getItemViewType(position)) {
            case typeStore:         //店铺
                final StoreViewHolder storeHolder = (StoreViewHolder) holder;
                storeHolder.selectAllIcon.setSelected(goods.getIsStoreSelected());
                storeHolder.storeNameText.setText(goods.getBrandName());
                // A new listener is set on every bind so a recycled header reports the
                // customer-service value of the store it now shows, not the store it showed
                // before.
                storeHolder.kefuImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLogoClick(goods.getIm());
                        }
                    }
                });

                // Scales the loaded logo to 14dp high while keeping its aspect ratio: if 14dp were
                // 42px, a 120×60 bitmap gives ratio 60/42 ≈ 1.43 and a width of 84px.
                bitmapTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        double ratio = bitmap.getHeight() * 1.0 / StatusBarUtils.dp2px(context, 14.0F);
                        int width = (int) (bitmap.getWidth() / ratio);
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) storeHolder.logoImage.getLayoutParams();
                        params.width = width;
                        params.height = StatusBarUtils.dp2px(context, 14.0F);
                        storeHolder.logoImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };

                BlackCardBean blackCard = goods.getBlackCard();
                // The logo view is shown only when the store's black card state is on; the load
                // below runs whether the view is shown or hidden.
                storeHolder.logoImage.setVisibility(blackCard.isState() ? View.VISIBLE : View.GONE);

                // A recycled header may still have a pending load for the store it showed earlier;
                // cancelling that target keeps the old logo from arriving in this row after the
                // new one.
                Object oldTarget = storeHolder.logoImage.getTag();
                if (oldTarget instanceof Target) {
                    Picasso.with(context).cancelRequest((Target) oldTarget);
                }
                storeHolder.logoImage.setTag(bitmapTarget);
                Picasso.with(context).load(goods.getBlackCard().getIcon() + ApiEndpoints.descSuffix)
                        .into(bitmapTarget);

                break;

            case typeGoods:         //商品
                GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;

                // Goods pictures are loaded with the 240 thumbnail suffix appended to the image
                // address.
                ImageLoader.getInstance(context).displayImage(
                        goods.getImg() + ApiEndpoints.thumb240Suffix,
                        goodsHolder.pictureImage);

                // Rows are recycled, so the label, the no-sale text, the selection state and the
                // discount strip are reset before the sale-type switch decides what to show.
                goodsHolder.newSaleText.setVisibility(View.GONE);
                goodsHolder.nameText.setText(goods.getTitle());
                goodsHolder.typeText.setText("规格：" + goods.getSpec());
                // getPrice must be a numeric string; it is parsed to a double and formatted by
                // BigDecimalUtils.format2 after the "¥ " prefix.
                goodsHolder.priceText.setText("¥ " + BigDecimalUtils
                        .format2(Double.valueOf(goods.getPrice())));
                // The stock cap, the current count and a minimum of 1 are pushed into the quantity
                // view; getMax and getNumber must be integer strings.
                goodsHolder.amountView.setGoodsStorage(Integer.valueOf(goods.getMax()));
                goodsHolder.amountView.setAmount(Integer.valueOf(goods.getNumber()));
                goodsHolder.amountView.setMin(1);
                goodsHolder.amountView.setLineMode(false);
                goodsHolder.selectIcon.setEnabled(true);
                goodsHolder.selectIcon.setSelected(goods.getIsShopSelected());
                // Restores the layout's own no-sale text, saved in the constructor, because an
                // earlier bind of this holder may have replaced it with 无货.
                goodsHolder.noSaleText.setText(goodsHolder.noSaleDefaultText);
                // An invalid item (flag 1) shows the no-sale text and its select icon is disabled;
                // any other flag value hides the text and enables the icon.
                goodsHolder.noSaleText.setVisibility(goods.getInvalid() == 1 ? View.VISIBLE : View.GONE);
                goodsHolder.selectIcon.setEnabled(goods.getInvalid() != 1);

                // Out of stock overrides the invalid check: the text becomes 无货 and selection is
                // disabled even for an item that is otherwise valid.
                if (!goods.isHas()) {
                    goodsHolder.noSaleText.setVisibility(View.VISIBLE);
                    goodsHolder.noSaleText.setText("无货");
                    goodsHolder.selectIcon.setEnabled(false);
                }
                // Only in-stock rows stay clickable.
                goodsHolder.itemLayout.setClickable(goods.isHas());

                goodsHolder.newSaleText.setVisibility(View.GONE);

                SpannableStringBuilder builder = new SpannableStringBuilder();

                goodsHolder.discountContainer.setVisibility(View.GONE);

                // 0:无活动，1上样，2预售，3激活,4限时，5预定，6专享，7清仓
                switch (goods.getSale_type()) {
                    // With no sale type, the plain name view is shown, and the indented name and
                    // the type label stay hidden.
                    case 0:
                        goodsHolder.nameText.setVisibility(View.VISIBLE);
                        goodsHolder.nameAutoText.setVisibility(View.GONE);
                        goodsHolder.newSaleText.setVisibility(View.GONE);
                        break;

                    // Each sale type other than 0 fills the event texts and then either shows the
                    // discount strip beside the plain name when the discount is above zero, or
                    // shows the type label with the name indented next to it; e.g. type 4 with
                    // discount "0" shows 限时 in front of the indented name.
                    case 1:
                        showSaleEvent(goods, "上样", goodsHolder);

                        // getSale_discount must parse as a double; a value of "15" shows the strip
                        // with the text 优惠¥15元.
                        if (Double.valueOf(goods.getSale_discount()) > 0) {
                            goodsHolder.discountContainer.setVisibility(View.VISIBLE);
                            goodsHolder.nameText.setVisibility(View.VISIBLE);
                            goodsHolder.nameAutoText.setVisibility(View.GONE);

                        } else {
                            goodsHolder.discountContainer.setVisibility(View.GONE);
                            showSaleLabel(goodsHolder, "上样");
                        }

                        break;

                    case 3:
                        showSaleEvent(goods, "激活", goodsHolder);

                        if (Double.valueOf(goods.getSale_discount()) > 0) {
                            goodsHolder.discountContainer.setVisibility(View.VISIBLE);
                            goodsHolder.nameText.setVisibility(View.VISIBLE);
                            goodsHolder.nameAutoText.setVisibility(View.GONE);

                        } else {
                            goodsHolder.discountContainer.setVisibility(View.GONE);
                            showSaleLabel(goodsHolder, "激活");
                        }

                        break;

                    case 6:
                        showSaleEvent(goods, "专享", goodsHolder);

                        if (Double.valueOf(goods.getSale_discount()) > 0) {
                            goodsHolder.discountContainer.setVisibility(View.VISIBLE);
                            goodsHolder.nameText.setVisibility(View.VISIBLE);
                            goodsHolder.nameAutoText.setVisibility(View.GONE);

                        } else {
                            goodsHolder.discountContainer.setVisibility(View.GONE);
                            showSaleLabel(goodsHolder, "专享");
                        }

                        break;

                    case 4:
                        showSaleEvent(goods, "限时", goodsHolder);

                        if (Double.valueOf(goods.getSale_discount()) > 0) {
                            goodsHolder.discountContainer.setVisibility(View.VISIBLE);
                            goodsHolder.nameText.setVisibility(View.VISIBLE);
                            goodsHolder.nameAutoText.setVisibility(View.GONE);

                        } else {
                            goodsHolder.discountContainer.setVisibility(View.GONE);
                            showSaleLabel(goodsHolder, "限时");
                        }

                        break;

                    case 7:
                        showSaleEvent(goods, "清仓", goodsHolder);

                        if (Double.valueOf(goods.getSale_discount()) > 0) {
                            goodsHolder.discountContainer.setVisibility(View.VISIBLE);
                            goodsHolder.nameText.setVisibility(View.VISIBLE);
                            goodsHolder.nameAutoText.setVisibility(View.GONE);

                        } else {
                            goodsHolder.discountContainer.setVisibility(View.GONE);
                            showSaleLabel(goodsHolder, "清仓");
                        }

                        break;

                    // Types 2 and 5 fill the event name and discount texts the same way.
                    case 2:
                        showSaleEvent(goods, "预售", goodsHolder);

                        if (Double.valueOf(goods.getSale_discount()) > 0) {
                            goodsHolder.discountContainer.setVisibility(View.VISIBLE);
                            goodsHolder.nameText.setVisibility(View.VISIBLE);
                            goodsHolder.nameAutoText.setVisibility(View.GONE);

                        } else {
                            goodsHolder.discountContainer.setVisibility(View.GONE);
                            showSaleLabel(goodsHolder, "预售");
                        }

                        break;

                    case 5:
                        showSaleEvent(goods, "预定", goodsHolder);

                        if (Double.valueOf(goods.getSale_discount()) > 0) {
                            goodsHolder.discountContainer.setVisibility(View.VISIBLE);
                            goodsHolder.nameText.setVisibility(View.VISIBLE);
                            goodsHolder.nameAutoText.setVisibility(View.GONE);

                        } else {
                            goodsHolder.discountContainer.setVisibility(View.GONE);
                            showSaleLabel(goodsHolder, "预定");
                        }

                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Fills the event name and discount texts on every call, even when the strip stays hidden; the
     * discount string is inserted exactly as received.
     */
    private void showSaleEvent(final ShopcartBean.GoodsBean goods, String saleText, GoodsViewHolder goodsHolder) {
        goodsHolder.eventNameText.setText(saleText);
        goodsHolder.eventDiscountText.setText("优惠¥" + goods.getSale_discount() + "元");
    }

    private void showSaleLabel(GoodsViewHolder goodsHolder, String text) {
        goodsHolder.newSaleText.setText(text);
        // Copies the text already set on nameText earlier in onBindViewHolder, so this must run
        // after the title has been set, and then swaps the plain name view for the indented one.
        goodsHolder.nameAutoText.setIndentedText(goodsHolder.nameText.getText().toString(), 3);
        goodsHolder.newSaleText.setVisibility(View.VISIBLE);
        goodsHolder.nameText.setVisibility(View.GONE);
        goodsHolder.nameAutoText.setVisibility(View.VISIBLE);
    }

    /**
     * 全选和反选
     */
    public void selectAll(boolean isSelected) {
        // Only in-stock, valid rows take the new value; any other row keeps its current flag.
        for (int i = 0; i < goodsList.size(); i++) {
            ShopcartBean.GoodsBean goodsBean = goodsList.get(i);

            if(goodsBean.isHas() && goodsBean.getInvalid()!=1) {
                goodsBean.setIsShopSelected(isSelected);
            }

            // For the header of row i's brand, the j loop sets the store flag true on every row it
            // passes and sets it false at the first unselected goods row of that brand, then
            // stops. The flag therefore ends true only when every goods row of the brand is
            // selected, so an out-of-stock or invalid item left unselected keeps its store
            // unticked after select-all.
            for (int k = 0; k < goodsList.size(); k++) {
                if (goodsList.get(k).getBrandName().equals(goodsList.get(i).getBrandName())&&goodsList.get(k).getIsFirst()) {
                    for (int j = 0; j < goodsList.size(); j++) {
                        if (goodsList.get(j).getBrandName().equals(goodsList.get(i).getBrandName())&&!goodsList.get(j).getIsShopSelected()&&!goodsList.get(j).getIsFirst()) {
                            goodsList.get(k).setIsStoreSelected(false);
                            break;
                        }else{
                            goodsList.get(k).setIsStoreSelected(true);
                        }
                    }
                }
            }
        }

        // Selection can change on any row, so the whole list is refreshed at once.
        notifyDataSetChanged();
    }

    /**
     * 获取选中的sku
     *
     * @return
     */
    public String getSelectedSkus() {
        // Collects selected, in-stock rows that have a sku and joins the skus with commas and no
        // trailing comma; e.g. skus a and b give "a,b", and no match gives an empty string.
        List<String> skuString = new ArrayList<>();
        String selectedSkus = "";
        for (int i = 0; i < goodsList.size(); i++) {
            ShopcartBean.GoodsBean goodsBean = goodsList.get(i);
            if (goodsBean.getIsShopSelected() && goodsBean.getSku() != null && goodsBean.isHas()) {
                skuString.add(goodsBean.getSku());
            }
        }
        for (int i = 0; i < skuString.size(); i++) {
            if (i == skuString.size() - 1) {
                selectedSkus = selectedSkus + skuString.get(i);
            } else {
                selectedSkus = selectedSkus + skuString.get(i) + ",";
            }
        }
        return selectedSkus;
    }

    public String getSelectedIds() {
        // Unlike getSelectedSkus, this takes every row whose shop-selected flag is set, with no
        // stock, sku or header check, and joins the ids the same comma-separated way.
        List<String> ids = new ArrayList<>();
        String selectedIds = "";
        for (int i = 0; i < getItemCount(); i++) {
            ShopcartBean.GoodsBean bean = goodsList.get(i);
            if (bean.getIsShopSelected()) {
                ids.add(bean.getId());
            }
        }
        for (int i = 0; i < ids.size(); i++) {
            if (i == ids.size() - 1) {
                selectedIds = selectedIds + ids.get(i);
            } else {
                selectedIds = selectedIds + ids.get(i) + ",";
            }
        }
        return selectedIds;
    }

    @Override
    public void onResponse(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 53:
                if (baseBean.getStatus() == 200) {
                }
                break;
        }
    }

    /**
     * Header holder: the select-all icon and the store name report clicks to the listener, while
     * the customer-service icon gets its listener on each bind in onBindViewHolder.
     */
    public class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemView;
        public ImageView selectAllIcon;
        public TextView storeNameText;
        public ImageView kefuImage;
        public ImageView logoImage;

        public StoreViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            selectAllIcon = (ImageView) itemView.findViewById(R.id.shop_select_all_iv);
            storeNameText = (TextView) itemView.findViewById(R.id.shop_car_store_name_tv);
            logoImage = (ImageView) itemView.findViewById(R.id.logo_iv);
            kefuImage = (ImageView) itemView.findViewById(R.id.shop_car_kefu);
            selectAllIcon.setOnClickListener(this);
            storeNameText.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position is read at click time and passed on as is, the same for both views.
            int position = getAdapterPosition();

            switch (v.getId()) {
                case R.id.shop_select_all_iv:
                    if (listener != null) {
                        listener.onStoreSelected(position);
                    }
                    break;

                case R.id.shop_car_store_name_tv:
                    if (listener != null) {
                        listener.onStoreNameClick(v, position);
                    }
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Goods row holder that forwards delete, select, picture and collect clicks and quantity steps
     * to the listener by adapter position; the holder keeps no cart state of its own.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            AmmountView.AmountChangeListener {

        public View itemView;

        public ImageView selectIcon;
        public ImageView pictureImage;
        public TextView nameText;
        public TextView typeText;
        public TextView priceText;
        public TextView newSaleText;
        public TextView noSaleText;
        public CharSequence noSaleDefaultText;
        public TextView deleteText;
        public AmmountView amountView;
        public SwipeItemLayout swipeLayout;
        public RelativeLayout itemLayout;
        public TextView collectText;
        public LinearLayout discountContainer;
        public TextView eventNameText;
        public TextView eventDiscountText;
        public AutoTextView nameAutoText;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            noSaleText = (TextView) itemView.findViewById(R.id.no_sale_tv);
            // Saved before any bind so onBindViewHolder can bring back the layout's default text
            // after a row has shown 无货.
            noSaleDefaultText = noSaleText.getText();
            selectIcon = (ImageView) itemView.findViewById(R.id.commodity_select_iv);
            pictureImage = (ImageView) itemView.findViewById(R.id.commodity_picture_iv);
            nameText = (TextView) itemView.findViewById(R.id.commodity_name_tv);
            nameAutoText = (AutoTextView) itemView.findViewById(R.id.commodity_name_autotv);
            typeText = (TextView) itemView.findViewById(R.id.commodity_type_tv);
            priceText = (TextView) itemView.findViewById(R.id.commodity_price_tv);
            newSaleText = (TextView) itemView.findViewById(R.id.commodity_new_sale_tv);
            amountView = (AmmountView) itemView.findViewById(R.id.commodity_ammount_view);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.shoopcar_item_layout);
            discountContainer = (LinearLayout) itemView.findViewById(R.id.sale_discount_container);
            eventNameText = (TextView) itemView.findViewById(R.id.event_name_tv);
            eventDiscountText = (TextView) itemView.findViewById(R.id.event_discount_tv);
            deleteText = (TextView) itemView.findViewById(R.id.item_delete);
            swipeLayout = (SwipeItemLayout) itemView.findViewById(R.id.shop_ll);
            collectText = (TextView) itemView.findViewById(R.id.item_collect);

            selectIcon.setOnClickListener(this);
            deleteText.setOnClickListener(this);
            amountView.setAmmountClickListener(this);
            pictureImage.setOnClickListener(this);
            collectText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            if (listener != null) {
                // Nothing happens without a listener; each clickable view id maps to exactly one
                // callback.
                switch (v.getId()) {
                    case R.id.item_delete:
                        listener.onDeleteClick(position);
                        break;

                    case R.id.commodity_select_iv:
                        listener.onGoodsSelected(position);
                        break;

                    case R.id.commodity_picture_iv:
                        listener.onPictureClick(v, position);
                        break;

                    case R.id.item_collect:
                        listener.onCollectClick(v, position);

                    default:
                        break;
                }
            }
        }

        @Override
        public void onReduce() {
            // Reports one below the view's current amount without changing the bean, so the
            // listener must update the data; e.g. amount 3 reports 2.
            int amount = amountView.getAmount() - 1;
            if (listener != null) {
                listener.onAmountChanged(getAdapterPosition(), amount);
            }
        }

        @Override
        public void onAdd() {
            // Same for one above the current amount: amount 3 reports 4.
            int amount = amountView.getAmount() + 1;
            if (listener != null) {
                listener.onAmountChanged(getAdapterPosition(), amount);
            }
        }
    }

    /**
     * 切换商店选中状态
     *
     * @param groupPosition
     */
    public void toggleStoreSelected(int groupPosition) {

        // groupPosition is expected to point at a header row; its store flag is flipped and copied
        // to every in-stock, valid row with the same brand name, and each of those rows is
        // notified.
        ShopcartBean.GoodsBean gBean = goodsList.get(groupPosition);
        // notifyItemChanged only schedules a rebind, so calling it before the flip still shows the
        // new state when the row redraws.
        notifyItemChanged(groupPosition);
        gBean.setIsStoreSelected(!gBean.getIsStoreSelected());

        for (int i = 0; i < getItemCount(); i++) {
            ShopcartBean.GoodsBean bean = goodsList.get(i);
            if (gBean.getBrandName().equals(bean.getBrandName())) {

                // Out-of-stock or invalid rows are skipped and keep whatever flag they already
                // had, so ticking the store leaves them unselected.
                if (!bean.isHas() || bean.getInvalid() == 1) {
                    continue;
                }

                bean.setIsShopSelected(gBean.getIsStoreSelected());
                notifyItemChanged(i);
            }
        }
    }

    /**
     * 计算购物车总价格
     *
     * @return
     */
    public double getTotalPrice() {
        // Sums price times quantity over selected goods rows, skipping headers, through
        // BigDecimalUtils.add with a scale argument of 2; e.g. 2 × 12.5 plus 1 × 3 gives 28.0, and
        // a null list gives 0.
        double totalPrice = 0;

        if (goodsList != null) {
            for (int i = 0; i < goodsList.size(); i++) {
                ShopcartBean.GoodsBean bean = goodsList.get(i);
                if (!bean.getIsFirst()) {
                    if (bean.getIsShopSelected()) {
                        totalPrice = BigDecimalUtils.add(totalPrice,
                                Double.valueOf(bean.getPrice()) * Double.valueOf(bean.getNumber()), 2);
                    }
                }
            }
        }

        return totalPrice;
    }

    /**
     * 获取黑卡信息列表
     *
     * @return
     */
    public List<ShopcarTipBean> getBlackCardTips() {
        // Groups selected goods rows by black card id into one tip per distinct id, in order of
        // first appearance, and each tip collects its rows' skus.
        tipList = new ArrayList<>();

        for (int i = 0; i < goodsList.size(); i++) {
            ShopcartBean.GoodsBean bean = goodsList.get(i);
            if (bean.getIsShopSelected() && !bean.isFirst) {
                // Scans the existing tips; reaching j == size means no tip has this card id yet,
                // so a new tip is appended. E.g. rows A (card x), B (card y) and C (card x) give
                // [x: A, C] and [y: B].
                for (int j = 0; j < tipList.size() + 1; j++) {
                    if (j == tipList.size()) {
                        BlackCardBean blackCard = bean.getBlackCard();
                        ShopcarTipBean tip = new ShopcarTipBean();
                        tip.setId(blackCard.getId());
                        tip.setTitle(blackCard.getTitle());
                        tip.setIcon(blackCard.getIcon());
                        ArrayList<String> skus = new ArrayList<>();
                        skus.add(bean.getSku());
                        tip.setIds(skus);
                        tipList.add(tip);
                        break;

                    } else {
                        ShopcarTipBean tip = tipList.get(j);
                        if (tip.getId().equals(bean.getBlackCard().getId())) {
                            tip.getIds().add(bean.getSku());
                            break;
                        }
                    }
                }
            }
        }

        return tipList;
    }

    /**
     * 切换单个商品选中状态
     *
     * @param childPosition
     */
    public void toggleGoodsSelected(int childPosition) {

        // Flips one goods row's flag, then recomputes its store header's flag the same way
        // selectAll does: true only when no goods row of that brand is left unselected.
        goodsList.get(childPosition).setIsShopSelected(!goodsList.get(childPosition).getIsShopSelected());
        notifyItemChanged(childPosition);

        for (int i = 0; i < goodsList.size(); i++) {
            // The header is found by matching brand name together with isFirst, and it is notified
            // on each pass so its checkbox redraws with the new flag.
            if (goodsList.get(i).getBrandName().equals(goodsList.get(childPosition).getBrandName()) && goodsList.get(i).getIsFirst()) {
                for (int j = 0; j < goodsList.size(); j++) {
                    if (goodsList.get(j).getBrandName().equals(goodsList.get(childPosition).getBrandName()) && !goodsList.get(j).getIsShopSelected() && !goodsList.get(j).getIsFirst()) {
                        goodsList.get(i).setIsStoreSelected(false);
                        notifyItemChanged(i);
                        break;
                    }else {
                        goodsList.get(i).setIsStoreSelected(true);
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setOnCartActionListener(OnCartActionListener listener) {
        // Only one listener is kept, so a later call replaces it; every callback site checks for
        // null, so passing null silences them all.
        this.listener = listener;
    }

    /**
     * 自定义监听器接口
     */
    public interface OnCartActionListener {
        /**
         * 选中某个商品时回调
         *
         * @param position
         */
        public void onGoodsSelected(int position);

        /**
         * 监听商店选中时的操作
         */
        public void onStoreSelected(int position);

        /**
         * 监听商品数量改变时的操作
         */
        public void onAmountChanged(int position, int amount);

        /**
         * 监听商品删除按钮被点击时的操作
         */
        public void onDeleteClick(int position);

        /**
         * 监听商店名称的点击事件
         */
        public void onStoreNameClick(View view, int position);

        /**
         * 监听商品图片的点击事件
         */
        public void onPictureClick(View v, int pos);

        /**
         * 监听客服按钮的点击事件
         *
         * @param im
         */
        public void onLogoClick(String im);

        /**
         * 收藏按钮被点击时的回调事件
         *
         * @param v
         * @param adapterPosition
         */
        void onCollectClick(View v, int adapterPosition);
    }
}
