/*
 * Binds goods entries to one of three RecyclerView row layouts, chosen once from the mode given to
 * the constructor: modes 1 and 5 use NormalGoodsViewHolder, 6 uses ClearGoodsViewHolder, and every
 * other mode uses GoodsViewHolder. Each bind first re-reads the stored token into a field shared
 * by all holders. Every holder shows a logged-out layout when that token is empty, hiding prices
 * and offering a login prompt instead. The normal row can also fetch a card icon with Picasso and
 * put it in front of the name. Clicks on a row or its cart icon go to the inherited click listener
 * with the adapter position.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.bean.GoodsBean;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.AutoTextView;
import com.melvira.dealer.view.CenteredImageSpan;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class GoodsAdapter3 extends BaseListAdapter<GoodsBean> {
    /**
     * Set only by the constructor here; onCreateViewHolder and onBindViewHolder branch on it the
     * same way, so the holder type created always matches the cast at bind time.
     */
    private int mode;
    /**
     * Shared by all holders and refreshed at the start of every onBindViewHolder, so a login or
     * logout shows up on the next bind; the bind methods rely on that refresh having run first.
     */
    private String token;

    public GoodsAdapter3(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View root;
        if (mode == 1 || mode == 5) {
            root = inflater.inflate(R.layout.normal_goods_linear_item_layout, parent, false);
            holder = new NormalGoodsViewHolder(root);
        } else if (mode == 6) {
            root = inflater.inflate(R.layout.clear_goods_linear_item_layout, parent, false);
            holder = new ClearGoodsViewHolder(root);
        } else {
            root = inflater.inflate(R.layout.goods_linear_item_layout, parent, false);
            holder = new GoodsViewHolder(root);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        token = prefs.getString(PrefKeys.token);

        // These branches must mirror onCreateViewHolder, or the cast would fail.
        if (mode == 1 || mode == 5) {
            ((NormalGoodsViewHolder) holder).bind(items.get(position));
        } else if (mode == 6) {
            ((ClearGoodsViewHolder) holder).bind(items.get(position));
        } else {
            ((GoodsViewHolder) holder).bind(items.get(position));
        }

    }


    /**
     * Row for every mode except 1, 5 and 6; modes 2, 3 and 4 rewrite the hint and sales lines with
     * their own figures.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View rootView;
        public ImageView itemImage;
        public AutoTextView nameText;
        public TextView specText;
        public TextView rmbText;
        public TextView priceText;
        public TextView loginPriceText;
        public LinearLayout priceContainer;
        public TextView saleText;
        public TextView hintText;
        public TextView newText;
        public ImageView carImage;
        public ImageView huayiImage;
        public TextView blackHintText;

        public GoodsViewHolder(View root) {
            super(root);
            rootView = root;
            itemImage = (ImageView) root.findViewById(R.id.item_iv);
            nameText = (AutoTextView) root.findViewById(R.id.item_name_tv);
            specText = (TextView) root.findViewById(R.id.item_spec_tv);
            rmbText = (TextView) root.findViewById(R.id.rmb_tv);
            priceText = (TextView) root.findViewById(R.id.item_price_tv);
            loginPriceText = (TextView) root.findViewById(R.id.login_to_price_tv);
            priceContainer = (LinearLayout) root.findViewById(R.id.price_container);
            saleText = (TextView) root.findViewById(R.id.item_sale_tv);
            hintText = (TextView) root.findViewById(R.id.hint_tv);
            newText = (TextView) root.findViewById(R.id.item_new_tv);
            carImage = (ImageView) root.findViewById(R.id.item_car_iv);
            huayiImage = (ImageView) root.findViewById(R.id.huayi_iv);
            blackHintText = (TextView) root.findViewById(R.id.black_hint_tv);
            root.setOnClickListener(this);
            carImage.setOnClickListener(this);
        }

        public void bind(GoodsBean bean) {
            // Reset on every bind because recycled rows keep the state of their previous bean;
            // nothing in this holder turns these two views back on.
            huayiImage.setVisibility(View.GONE);
            imageLoader.displayImageSimple(bean.getImg() + ApiEndpoints.thumb240Suffix, itemImage);
            nameText.setText(bean.getName());
            specText.setText("规格：" + bean.getSpec());
            saleText.setText("销量：" + bean.getSale());
            priceText.setText(bean.getPrice());
            blackHintText.setVisibility(View.GONE);

            // 未登录情况下
            if ("".equals(token)) {
                // Only the login price view stays visible here, passed to applyPriceHighlight. The
                // logged-in branch turns the other four views back on, because a recycled row may
                // last have been bound while logged out.
                hintText.setVisibility(View.GONE);
                saleText.setVisibility(View.GONE);
                rmbText.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);
                loginPriceText.setVisibility(View.VISIBLE);
                applyPriceHighlight(loginPriceText);
            } else {
                hintText.setVisibility(View.VISIBLE);
                saleText.setVisibility(View.VISIBLE);
                rmbText.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
                loginPriceText.setVisibility(View.GONE);
            }
            // Runs after the visibility branch, so when logged out it only changes the text of
            // hidden views. For mode 2, a deposit of 50 and a sale of 12 give 定金:¥50 and 12人预订.
            // Mode 5 never reaches this holder, since onCreateViewHolder sends it to
            // NormalGoodsViewHolder.
            switch (mode) {
                case 2:
                    hintText.setText("定金:¥" + bean.getDeposit());
                    saleText.setText(bean.getSale() + "人预订");
                    break;
                case 3:
                    hintText.setText(bean.getDay() + "天内发货");
                    saleText.setText(bean.getSale() + "人预订");
                    break;
                case 4:
                    hintText.setText("返补贴金：¥" + bean.getMoney());
                    break;
                case 5:
                    break;
            }

        }

        /**
         * The row and the cart icon share this handler, so the listener tells them apart by the
         * view it receives. getAdapterPosition gives the row's current place, which can be
         * RecyclerView.NO_POSITION while the item is being removed.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Row for mode 6, showing a discount, a sold count and either the regular or the black-card
     * prices.
     */
    public class ClearGoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Target target;

        public View rootView;
        public ImageView itemImage;
        public TextView nameText;
        public ImageView huayiImage;
        public TextView blackHintText;
        public TextView specLabel;
        public TextView specText;
        public TextView qingcangText;

        public TextView priceText;
        public RelativeLayout priceContainer;
        public TextView oldPriceLabel;
        public TextView oldPriceText;
        /**
         * The label's original colours and text, taken from the inflated layout before any bind,
         * so the logged-in branch can undo what the logged-out branch changes on a recycled row.
         */
        private ColorStateList oldPriceLabelColors;
        private CharSequence oldPriceLabelText;

        public TextView discountText;

        public TextView countText;
        public TextView specCountText;
        public TextView saleText;
        public ImageView carImage;

        public ClearGoodsViewHolder(View root) {
            super(root);
            rootView = root;
            itemImage = (ImageView) root.findViewById(R.id.item_iv);
            blackHintText = (TextView) root.findViewById(R.id.black_hint_tv);
            nameText = (TextView) root.findViewById(R.id.item_name_tv);
            huayiImage = (ImageView) root.findViewById(R.id.huayi_iv);
            specLabel = (TextView) root.findViewById(R.id.spec);
            specText = (TextView) root.findViewById(R.id.item_spec_tv);
            qingcangText = (TextView) root.findViewById(R.id.qingcang);

            priceText = (TextView) root.findViewById(R.id.item_price_tv);
            priceContainer = (RelativeLayout) root.findViewById(R.id.price_container);
            oldPriceLabel = (TextView) root.findViewById(R.id.old_price);
            oldPriceLabelColors = oldPriceLabel.getTextColors();
            oldPriceLabelText = oldPriceLabel.getText();
            oldPriceText = (TextView) root.findViewById(R.id.old_price_tv);

            discountText = (TextView) root.findViewById(R.id.discount);

            countText = (TextView) root.findViewById(R.id.count);
            specCountText = (TextView) root.findViewById(R.id.spec_count_tv);
            saleText = (TextView) root.findViewById(R.id.item_sale_tv);
            carImage = (ImageView) root.findViewById(R.id.item_car_iv);
            root.setOnClickListener(this);
            carImage.setOnClickListener(this);
        }

        public void bind(final GoodsBean bean) {
            imageLoader.displayImageSimple(bean.getImg() + ApiEndpoints.thumb240Suffix, itemImage);
            nameText.setText(bean.getName());

            specText.setText(bean.getSpec());
            discountText.setText(bean.getDiscount() + "折");
            specCountText.setText(bean.getNumber());
            saleText.setText("已售:" + bean.getSale());

            // 未登录
            if ("".equals(token)) {
                // Prices and the discount are hidden, and the old-price label becomes a larger
                // grey login prompt that opens LoginActivity with the current screen's class.
                priceContainer.setVisibility(View.GONE);
                discountText.setVisibility(View.GONE);
                oldPriceText.setVisibility(View.GONE);
                oldPriceLabel.setTextSize(StatusBarUtils.scaledTextSize(context, 16f));
                oldPriceLabel.setTextColor(context.getResources().getColor(R.color.fontGrey));
                applyPriceHighlight(oldPriceLabel);
                // login
                oldPriceLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.startWithTarget(context, true, context.getClass());
                    }
                });
            } else {
                // Restores every property the logged-out branch altered: size 13 instead of 16,
                // plus the cached colours and text. setOnClickListener(null) leaves a view
                // clickable, so setClickable(false) is also needed to stop the label taking taps.
                oldPriceLabel.setTextSize(StatusBarUtils.scaledTextSize(context, 13f));
                oldPriceLabel.setTextColor(oldPriceLabelColors);
                oldPriceLabel.setText(oldPriceLabelText);
                oldPriceLabel.setOnClickListener(null);
                oldPriceLabel.setClickable(false);
                oldPriceText.setVisibility(View.VISIBLE);
                priceContainer.setVisibility(View.VISIBLE);
                oldPriceLabel.setVisibility(View.VISIBLE);
                discountText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                specCountText.setVisibility(View.VISIBLE);
                saleText.setVisibility(View.VISIBLE);

                // The stored black flag decides whether both prices come from the black-card entry
                // or from the goods entry itself.
                if (prefs.getBoolean("black")) {
                    priceText.setText(bean.getBlackCard().getPrice());
                    oldPriceText.setText(bean.getBlackCard().getOldPrice());
                } else {
                    priceText.setText(bean.getPrice());
                    oldPriceText.setText(bean.getOldPrice());
                }
            }

            // Each bind replaces the Target with one that captures this bean, so its callback uses
            // this bean's name.
            target = new Target() {

                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    if (null == bitmap) {
                        return;
                    }
                    double scale = bitmap.getHeight() * 1d / StatusBarUtils.dpToPx(context, 13f);
                    int width = (int) (bitmap.getWidth() / scale);

                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    drawable.setBounds(0, 0, width, StatusBarUtils.dpToPx(context, 13f));
                    // 图片 + 标题
                    SpannableStringBuilder span = new SpannableStringBuilder();
                    span.append(" " + bean.getName());
                    CenteredImageSpan imgSpan = new CenteredImageSpan(drawable);
                    span.setSpan(imgSpan, 0, 1, 1);
                    nameText.setText(span);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Row for modes 1 and 5. Mode 5 always shows the black-card colours and icon, while mode 1
     * picks gold or main-colour styling from the card's state.
     */
    public class NormalGoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Kept in a field because Picasso holds only a weak reference to a Target; without it the
         * callback could be garbage-collected before the icon arrives.
         */
        private Target target;

        public View rootView;
        public ImageView itemImage;
        public TextView nameText;
        public TextView specText;
        public TextView specCountText;
        public TextView rmbText;
        public TextView priceText;
        public TextView vipPriceText;
        public TextView saleText;
        public TextView newText;
        public ImageView carImage;
        public ImageView huayiImage;
        public TextView blackHintText;

        public NormalGoodsViewHolder(View root) {
            super(root);
            rootView = root;
            itemImage = (ImageView) root.findViewById(R.id.item_iv);
            nameText = (TextView) root.findViewById(R.id.item_name_tv);
            specText = (TextView) root.findViewById(R.id.item_spec_tv);
            specCountText = (TextView) root.findViewById(R.id.spec_count_tv);
            rmbText = (TextView) root.findViewById(R.id.rmb_tv);
            priceText = (TextView) root.findViewById(R.id.item_price_tv);
            vipPriceText = (TextView) root.findViewById(R.id.vip_price_tv);
            saleText = (TextView) root.findViewById(R.id.item_sale_tv);
            newText = (TextView) root.findViewById(R.id.item_new_tv);
            carImage = (ImageView) root.findViewById(R.id.item_car_iv);
            huayiImage = (ImageView) root.findViewById(R.id.huayi_iv);
            blackHintText = (TextView) root.findViewById(R.id.black_hint_tv);
            root.setOnClickListener(this);
            carImage.setOnClickListener(this);
        }


        public void bind(final GoodsBean bean) {
            imageLoader.displayImageSimple(bean.getImg() + ApiEndpoints.thumb240Suffix, itemImage);
            nameText.setText(bean.getName());
            // Two lines is the default; mode 1 with an inactive card drops to one line to make
            // room for the VIP price, so recycled rows need this reset.
            nameText.setLines(2);
            vipPriceText.setVisibility(View.GONE);
            specText.setText("规格：" + bean.getSpec());
            specCountText.setText("共有" + bean.getSkutotal() + "个规格");
            saleText.setText("销量：" + bean.getSale());
            huayiImage.setVisibility(View.GONE);
            blackHintText.setVisibility(View.GONE);

            // 未登录情况下
            if ("".equals(token)) {
                rmbText.setVisibility(View.GONE);
                vipPriceText.setVisibility(View.GONE);
                // The price view turns grey and is passed to applyPriceHighlight, and tapping it
                // opens LoginActivity with the current screen's class.
                priceText.setTextColor(context.getResources().getColor(R.color.fontGrey));
                applyPriceHighlight(priceText);
                priceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.startWithTarget(context, true, context.getClass());
                    }
                });
            } else {
                // 登录
                rmbText.setVisibility(View.VISIBLE);
                vipPriceText.setVisibility(View.VISIBLE);
                // As in the Clear row, the listener is removed and clickable is turned off, so a
                // row that was once logged out stops acting as a login prompt.
                priceText.setOnClickListener(null);
                priceText.setClickable(false);
                priceText.setText(bean.getPrice());

            }

            // Cancels any icon load still pending from this holder's previous bean; if that load
            // finished later, it would write the previous bean's name and icon into this row.
            if (target != null) {
                Picasso.with(context).cancelRequest(target);
            }
            target = new Target() {

                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    if (null == bitmap) {
                        return;
                    }
                    // Scales the icon to 13dp tall while keeping its aspect ratio. If 13dp is
                    // 39px, a 60x30 bitmap gives a scale of 30/39 ≈ 0.77 and a width of 78px.
                    double scale = bitmap.getHeight() * 1d / StatusBarUtils.dpToPx(context, 13f);
                    int width = (int) (bitmap.getWidth() / scale);

                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    drawable.setBounds(0, 0, width, StatusBarUtils.dpToPx(context, 13f));
                    // 图片 + 标题
                    SpannableStringBuilder span = new SpannableStringBuilder();
                    span.append(" " + bean.getName());
                    CenteredImageSpan imgSpan = new CenteredImageSpan(drawable);
                    span.setSpan(imgSpan, 0, 1, 1);
                    nameText.setText(span);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };

            // Only modes 5 and 1 style the row here. Mode 5 loads the black-card icon, with the
            // same descSuffix appended as the banners use, into the Target.
            switch (mode) {
                case 5:
                    Picasso.with(context)
                            .load(bean.getBlackCard().getIcon() + ApiEndpoints.descSuffix)
                            .into(target);

                    carImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_subsidy_car_gold));
                    rmbText.setTextColor(context.getResources().getColor(R.color.vip_golden_color));
                    priceText.setTextColor(context.getResources().getColor(R.color.vip_golden_color));
                    huayiImage.setVisibility(View.VISIBLE);
                    vipPriceText.setVisibility(View.GONE);
                    double cash = bean.getBlackCard().getCash();
                    // The text is always set, but the view was hidden at the start of bind, so it
                    // shows only for positive cash; a cash of 5 prints as 现金券可抵￥5.0 because it is
                    // a double.
                    if (cash > 0) {
                        blackHintText.setVisibility(View.VISIBLE);
                    }
                    blackHintText.setText("现金券可抵￥" + cash);
                    break;
                case 1:
                    GoodsBean.BlackCardBean blackCard = bean.getBlackCard();
                    if (blackCard.isState()) {
                        rmbText.setTextColor(getColor(R.color.vip_golden_color));
                        priceText.setTextColor(getColor(R.color.vip_golden_color));
                        carImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_subsidy_car_gold));
                        vipPriceText.setVisibility(View.GONE);
                    } else {
                        rmbText.setTextColor(context.getResources().getColor(R.color.mainColor));
                        priceText.setTextColor(context.getResources().getColor(R.color.mainColor));
                        carImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_subsidy_car));
                        nameText.setLines(1);
                        vipPriceText.setVisibility(View.VISIBLE);
                        vipPriceText.setText("¥ " + blackCard.getPrice());
                    }
                    // Reads the token from prefs rather than the field; when logged out, this
                    // hides again the VIP price that the inactive-card branch just showed.
                    if ("".equals(prefs.getString(PrefKeys.token))) {
                        vipPriceText.setVisibility(View.GONE);
                    }
                    break;
            }
            // Runs after the mode switch because modes 1 and 5 recolour the price, which would
            // otherwise undo the grey set in the logged-out branch.
            if ("".equals(token)) {
                priceText.setTextColor(context.getResources().getColor(R.color.fontGrey));
            }


        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
