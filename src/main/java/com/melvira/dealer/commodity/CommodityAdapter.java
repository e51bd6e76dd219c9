/*
 * Renders the purchase-list rows for SKUs and lets the user change each row's quantity. At bind
 * time each row reads the SKU's type, price tiers, stock and, for flash sales, a JSON extension,
 * to pick the price shown, a struck-through original price and the quantity cap. The add and
 * reduce callbacks change the bound SKU's number, then notify two listeners and either refresh or
 * remove the row. `bcMode` is shared between the holder and the adapter: each bind sets it, and
 * price lookups then use it.
 */
package com.melvira.dealer.commodity;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.FlashSaleMapBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.view.AmmountView;
import com.melvira.dealer.view.AutoTextView;

import java.util.List;

public class CommodityAdapter extends BaseListAdapter<MSkuBean> {

    /**
     * Passed to every row's AmmountView on bind, so a change through setGoodsType only reaches
     * rows that are bound again afterwards.
     */
    private boolean goodsType;

    public CommodityAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.commodity_list_item_layout, parent, false);
        return new CommodityHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MSkuBean sku = items.get(position);
        CommodityHolder commodityHolder = (CommodityHolder) holder;
        commodityHolder.bind(sku);
    }

    public void setGoodsType(boolean goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * Rewritten from prefs key "is_bc" on every bind. getUnitPrice and the struck-price choice
     * therefore use whatever value the most recent bind read.
     */
    private int bcMode;

    /**
     * 按进货数量所在的价格区间取单价
     */
    public double getUnitPrice(MSkuBean sku) {
        // Returns 0 for a null SKU. Otherwise the tier whose min the current number has reached
        // gives the unit price.
        if (sku != null) {
            List<MSkuBean.PriceBean> prices = sku.getPrice();
            // With a single tier, its price applies to any quantity.
            if (prices.size() == 1) {
                MSkuBean.PriceBean priceBean = prices.get(0);
                return parsePrice(bcMode, priceBean);
            } else if (prices.size() == 2) {
                MSkuBean.PriceBean bean0 = prices.get(0);
                MSkuBean.PriceBean bean1 = prices.get(1);
                // Only the second tier's min is checked, and the first tier is the fallback.
                // Example: mins 1 and 10, number 10, gives the second tier's price; number 9 gives
                // the first tier's price.
                int min = bean1.getMin();
                if (sku.getNumber() >= min) {
                    return parsePrice(bcMode, bean1);
                } else {
                    return parsePrice(bcMode, bean0);
                }
            } else if (prices.size() == 3) {
                MSkuBean.PriceBean bean0 = prices.get(0);
                MSkuBean.PriceBean bean1 = prices.get(1);
                MSkuBean.PriceBean bean2 = prices.get(2);
                int num = sku.getNumber();
                int min1 = bean1.getMin();
                int min2 = bean2.getMin();
                // The highest tier is tested first, so the largest reached tier wins. Example:
                // mins 1, 10 and 50 with number 20 fails 50, passes 10, and returns bean1's price.
                if (num >= min2) {
                    return parsePrice(bcMode, bean2);
                } else if (num >= min1) {
                    return parsePrice(bcMode, bean1);
                } else {
                    return parsePrice(bcMode, bean0);
                }
            } else {
                // An empty price list, or one with more than three tiers, yields a unit price of
                // 0.
                return 0;
            }

        }
        return 0;
    }

    /**
     * 解析价格
     */
    private double parsePrice(int bcMode, MSkuBean.PriceBean priceBean) {
            // Parses the tier's price string with Double.valueOf. A non-numeric string throws
            // NumberFormatException up to the caller.
            return Double.valueOf(priceBean.getPrice());
    }

    /**
     * Keeps the SKU from its last bind, so the amount callbacks change that same object in the
     * adapter's items.
     */
    public class CommodityHolder extends RecyclerView.ViewHolder implements AmmountView.AmountChangeListener {
        public TextView priceText;
        public AutoTextView nameText;
        public AmmountView ammountView;
        public TextView countText;
        public TextView oldPriceText;
        public TextView stateText;
        public View itemView;
        private MSkuBean sku;

        public CommodityHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (AutoTextView) itemView.findViewById(R.id.name_tv);
            ammountView = (AmmountView) itemView.findViewById(R.id.ammount);
            countText = (TextView) itemView.findViewById(R.id.count_tv);
            priceText = (TextView) itemView.findViewById(R.id.price_tv);
            oldPriceText = (TextView) itemView.findViewById(R.id.old_price_tv);
            stateText = (TextView) itemView.findViewById(R.id.state_tv);
        }

        public void bind(MSkuBean sku) {
            this.sku = sku;
            // Read before any pricing below, because getUnitPrice and the struck-price choice
            // depend on it.
            bcMode = prefs.getInt("is_bc");

            nameText.setText(sku.getSpec());
            ammountView.setAmount(sku.getNumber());  //进货数量
            // Stock is parsed as an int to cap the quantity. The type branches below may set the
            // cap again: 1 for samples, or the flash-sale stock.
            ammountView.setGoodsStorage(Integer.valueOf(sku.getStock())); //原料的最大库存
            countText.setText("库存: " + sku.getStock());

            Gson gson = new Gson();

            // Types 1 and 6 use normal tier pricing with no state label.
            if (sku.getType() == 1 || sku.getType() == 6) {
                stateText.setVisibility(View.GONE);
                priceText.setText("¥" + getUnitPrice(sku));
                List<MSkuBean.PriceBean> prices = sku.getPrice();
                // The original price is shown only once the quantity reaches the second tier's
                // min. It then shows the first tier's price as the struck-through price beside the
                // discounted tier price.
                if (prices.size() > 1) {
                    if (ammountView.getAmount() >= prices.get(1).getMin()) {
                        oldPriceText.setVisibility(View.VISIBLE);
                    } else {
                        oldPriceText.setVisibility(View.GONE);
                    }
                } else {
                    oldPriceText.setVisibility(View.GONE);
                }
                // With bcMode 1 the struck text takes the first tier's bcPrice, otherwise its
                // price. It is set even while hidden, so it is ready when the quantity crosses the
                // tier.
                if (bcMode == 1) {
                    oldPriceText.setText("¥" + sku.getPrice().get(0).getBcPrice());
                } else {
                    oldPriceText.setText("¥" + sku.getPrice().get(0).getPrice());
                }
                ammountView.setGoodsStorage(Integer.valueOf(sku.getStock())); //原料的最大库存

            } else if (sku.getType() == 2) {
                // Type 2 is labelled as a sample, and its quantity is capped at 1.
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("上样");
                priceText.setText("¥" + getUnitPrice(sku));
                oldPriceText.setText("");
                ammountView.setGoodsStorage(1); //原料的最大库存

            } else if (sku.getType() == 4) {
                //起售时间
                FlashSaleMapBean xianShiIotem = gson.fromJson(sku.getExt(), FlashSaleMapBean.class);
                // Appending "000" to each timestamp string turns seconds into milliseconds, e.g.
                // "1700000000" becomes 1700000000000. The comparison uses the "current" time taken
                // from the extension, not the device clock.
                Long saleTimeL = Long.valueOf(xianShiIotem.getStartTime() + "000");

                //当前时间
                Long nowTimeL = Long.valueOf(xianShiIotem.getTime() + "000");

                //结束时间
                Long endTimeL = Long.valueOf(xianShiIotem.getEndTime() + "000");


                // Before the start time or once the end time has passed, the row shows the normal
                // tier price and no flash-sale label.
                if (nowTimeL < saleTimeL || nowTimeL >= endTimeL) {
                    stateText.setVisibility(View.GONE);
                    priceText.setText("¥" + getUnitPrice(sku));
                    oldPriceText.setText("");
                } else {
                    // Inside the sale window the flash price from the extension replaces the tier
                    // price.
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText("限时");
                    priceText.setText("¥" + xianShiIotem.getPrice());
                    oldPriceText.setVisibility(View.VISIBLE);

                    if (bcMode == 1) {
                        oldPriceText.setText("¥" + sku.getPrice().get(0).getBcPrice());
                    } else {
                        oldPriceText.setText("¥" + sku.getSale());
                    }
                }
                // The flash-sale stock from the extension caps the quantity, whichever side of the
                // window the row is on.
                ammountView.setGoodsStorage(Integer.valueOf(xianShiIotem.getStock())); //原料的最大库存

            }
            // The strike-through flag is OR'd into the existing paint flags, so binding a recycled
            // row again changes nothing.
            oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            // Registering this holder sends the AmmountView's plus and minus taps to onAdd and
            // onReduce.
            ammountView.setAmmountClickListener(this);
            ammountView.setGoodsType(goodsType);

        }

        @Override
        public void onReduce() {
            // The user listener runs after the decrement and before any removal. The change
            // listener runs after the row may have been removed from items.
            sku.setNumber(sku.getNumber() - 1);
            if (userChangeListener != null) {
                userChangeListener.onChanged();
            }
            // When the quantity reaches zero the SKU is dropped from items, so the list holds only
            // SKUs with a positive quantity.
            if (sku.getNumber() == 0) {
                items.remove(getAdapterPosition());
                notifyItemRemoved(getAdapterPosition());
            }
            if (changeListener != null) {
                changeListener.onChanged();
            }
            // A row that is still present is rebound so the tier price and the struck price
            // reflect the new quantity.
            if (sku.getNumber() != 0) {
                notifyItemChanged(getAdapterPosition());
            }
        }

        @Override
        public void onAdd() {
            // Rebinding after the increment can switch the price tier. For example, going from 9
            // to 10 with a second-tier min of 10 switches to the second tier's price.
            sku.setNumber(sku.getNumber() + 1);
            if (userChangeListener != null) {
                userChangeListener.onChanged();
            }
            if (changeListener != null) {
                changeListener.onChanged();
            }
            notifyItemChanged(getAdapterPosition());
        }
    }

    private int defaultNumber = 1;

    /**
     * Both listeners fire on every add and reduce. userChangeListener always fires first.
     */
    private OnChangeListener changeListener;

    public interface OnChangeListener {
        void onChanged();
    }

    public void setChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private OnChangeListener userChangeListener;

    public void setUserChangeListener(OnChangeListener userChangeListener) {
        this.userChangeListener = userChangeListener;
    }
}
