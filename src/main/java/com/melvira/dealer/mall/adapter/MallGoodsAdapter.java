/*
 * Shows the goods of one mall section as cards in a one-, two- or three-column list.
 * onBindViewHolder passes each item to its holder's bindGoods. bindGoods sizes the card and image
 * for spanCount and loads the picture. It then shows either the price or a login hint, depending
 * on the token read from preferences, and applies the section's tab badge through applyTabStyle
 * and applyTabText. All holders share the span count, the token and the section's tab settings. A
 * tap opens the item at the holder's current position through the Router given by setListener.
 */
package com.melvira.dealer.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.navigation.Router;
import com.melvira.dealer.mall.holder.MallHolder;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.utils.StatusBarUtils;
import com.squareup.picasso.Picasso;

/**
 * @description 商城中的商品 RecyclerView 的 adapter
 */
public class MallGoodsAdapter extends BaseListAdapter<MallBean.ListsBean> {
    private Router listener;

    public MallGoodsAdapter(Context context) {
        super(context);
    }

    public void setListener(Router listener) {
        this.listener = listener;
    }

    /**
     * Defaults to two columns. bindGoods handles 1, 2 and 3, and leaves the layout sizes untouched
     * for any other value.
     */
    private int spanCount = 2;
    /**
     * Read once when the adapter is constructed, so a token stored later is seen only by a new
     * adapter. The empty value selects the login-hint branch in bindGoods.
     */
    private final String token = prefs.getString(PrefKeys.token);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mall_goods_item_layout, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MallBean.ListsBean bean = items.get(i);
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        viewHolder.bindGoods(items.get(i));
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public class GoodsViewHolder extends MallHolder {
        public RelativeLayout imageContainer;
        public ImageView image;
        public TextView name;
        public TextView priceTv;
        public TextView saleTv;
        public TextView newTag;
        public TextView loginPriceTv;
        public TextView featureTv;
        public TextView tab1;
        public TextView tab2;
        public TextView tab3;
        public TextView tab4;
        public TextView tab5;
        public ImageView tabTop;
        public ImageView tabBottom;
        public View tab5Container;

        /**
         * Item of the latest bind; applyTabStyle reads its name for tab style 2.
         */
        private MallBean.ListsBean bean;
        public View itemView;
        public GoodsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = (ImageView) itemView.findViewById(R.id.item_iv);
            name = (TextView) itemView.findViewById(R.id.item_name_tv);
            featureTv = (TextView) itemView.findViewById(R.id.shangyang_tv);
            priceTv = (TextView) itemView.findViewById(R.id.item_price_tv);
            saleTv = (TextView) itemView.findViewById(R.id.item_sale_tv);
            newTag = (TextView) itemView.findViewById(R.id.xinpin_tv);
            loginPriceTv = (TextView) itemView.findViewById(R.id.login_to_price_tv);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.iv_container);
            tab1 = (TextView) itemView.findViewById(R.id.tab_style_1);
            tab2 = (TextView) itemView.findViewById(R.id.tab_style_2);
            tab3 = (TextView) itemView.findViewById(R.id.tab_style_3);
            tab4 = (TextView) itemView.findViewById(R.id.tab_style_4);
            tab5 = (TextView) itemView.findViewById(R.id.tab_style_5);
            tab5Container = itemView.findViewById(R.id.tab_style_5container);
            tabTop = (ImageView) itemView.findViewById(R.id.tab_style_top);
            tabBottom = (ImageView) itemView.findViewById(R.id.tab_style_bom);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    MallBean.ListsBean bean = items.get(position);
                    openTarget(bean, MallGoodsAdapter.this.listener);
                }
            });
        }

        @Override
        public void bind(MallBean bean) {

        }

        public void bindGoods(MallBean.ListsBean bean) {
            this.bean = bean;
            // Both parameter objects are changed in place. The casts require the item view to sit
            // in a RecyclerView and the image container in a LinearLayout.
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            final LinearLayout.LayoutParams ivLayoutParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
            // One column gives a fixed 100dp-wide card with a 100dp-high image. Two and three
            // columns fill the width, with the image height set by adjustLayout. The login hint
            // text drops from 14 to 11 for three columns.
            switch (spanCount) {
                case 1:
                    loginPriceTv.setTextSize(StatusBarUtils.scaleTextSize(context, 14));
                    layoutParams.width = StatusBarUtils.dipToPx(context, 100);
                    ivLayoutParams.height = StatusBarUtils.dipToPx(context, 100);
                    break;
                case 2:
                    loginPriceTv.setTextSize(StatusBarUtils.scaleTextSize(context, 14));
                    adjustLayout(layoutParams, ivLayoutParams);
                    break;
                case 3:
                    loginPriceTv.setTextSize(StatusBarUtils.scaleTextSize(context, 11));
                    adjustLayout(layoutParams, ivLayoutParams);
                    break;
            }

            // The picture URL is the fodder field plus the wpdb suffix. The loading drawable shows
            // until the picture arrives, and the error drawable shows if it fails.
            Picasso.with(context).load(bean.getFodder() + ApiEndpoints.wpdbSuffix).placeholder(R.drawable.loading).error(R.drawable.loading_error).into(image);
            name.setText(bean.getName());
            // With a token, the price is shown with a yuan sign and the login hint is hidden.
            if (!"".equals(token)) {
                priceTv.setText("¥" + bean.getPrice());
                priceTv.setVisibility(View.VISIBLE);
                loginPriceTv.setVisibility(View.GONE);
            } else {
                priceTv.setVisibility(View.GONE);
                loginPriceTv.setVisibility(View.VISIBLE);
                if (spanCount == 1) {
                    // One column shows a fixed literal instead of getLoginHint().
                    loginPriceTv.setText("???");
                } else {
                    loginPriceTv.setText(getLoginHint());
                }
            }
            saleTv.setText(bean.getSale() + "人付款");
            // The sales count is made visible only for two columns with a token. Otherwise it is
            // hidden.
            if (spanCount != 1 && spanCount != 3 && !"".equals(token)) {
                saleTv.setVisibility(View.VISIBLE);
            } else {
                saleTv.setVisibility(View.GONE);
            }
            // With no tab style, every tab is hidden and the plain name is restored, since an
            // earlier bind of this holder may have replaced it with a style 2 span.
            if (mall.getTab_style() == null || "".equals(mall.getTab_style())) {
                tab1.setVisibility(View.GONE);
                tab2.setVisibility(View.GONE);
                tab3.setVisibility(View.GONE);
                tab4.setVisibility(View.GONE);
                tab5Container.setVisibility(View.GONE);
                name.setText(bean.getName());
                return;
            } else if (mall.getTab_type() == null || "".equals(mall.getTab_type()) || "0".equals(mall.getTab_type())) {
                return;
            } else {
                applyTabStyle();
            }
        }

        /**
         * Only the tab whose number equals tab_style becomes visible; a style outside 1 to 5 hides
         * all five, and the switch below then does nothing.
         */
        private void applyTabStyle() {
            tab1.setVisibility("1".equals(mall.getTab_style()) ? View.VISIBLE : View.GONE);
            tab2.setVisibility("2".equals(mall.getTab_style()) ? View.VISIBLE : View.GONE);
            tab3.setVisibility("3".equals(mall.getTab_style()) ? View.VISIBLE : View.GONE);
            tab4.setVisibility("4".equals(mall.getTab_style()) ? View.VISIBLE : View.GONE);
            tab5Container.setVisibility("5".equals(mall.getTab_style()) ? View.VISIBLE : View.GONE);
            SpannableStringBuilder builder;
            switch (mall.getTab_style()) {
                case "1":
                    applyTabText(tab1);
                    break;
                case "2":
                    applyTabText(tab2);
                    // Example: a tab text of length 2 spans indices 0 and 1. Color 0 is ARGB
                    // 0x00000000, which is fully transparent. INCLUSIVE_EXCLUSIVE means text
                    // inserted at the start also takes the span.
                    builder = new SpannableStringBuilder(mall.getTab_txt() + bean.getName());
                    // the tab text prefix stays transparent so the name starts after the tab label
                    builder.setSpan(new ForegroundColorSpan(0), 0, mall.getTab_txt().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    name.setText(builder);
                    break;
                case "3":
                    applyTabText(tab3);
                    break;
                case "4":
                    // Styles 4 and 5 set text and color the same way applyTabText does, but draw
                    // no rounded background here.
                    tab4.setText(mall.getTab_txt());
                    if (mall.getTab_color() != null && !"".equals(mall.getTab_color())) {
                        tab4.setTextColor(Color.parseColor(mall.getTab_color()));
                    } else {
                        tab4.setTextColor(Color.WHITE);
                    }
                    break;
                case "5":
                    tab5.setText(mall.getTab_txt());
                    if (mall.getTab_color() != null && !"".equals(mall.getTab_color())) {
                        tab5.setTextColor(Color.parseColor(mall.getTab_color()));
                    } else {
                        tab5.setTextColor(Color.WHITE);
                    }
                    // Style 5 colors the top and bottom images with tab_bcolor, or with the app's
                    // mainColor when tab_bcolor is missing.
                    if (mall.getTab_bcolor() != null && !"".equals(mall.getTab_bcolor())) {
                        tabTop.setBackgroundColor(Color.parseColor(mall.getTab_bcolor()));
                        tabBottom.setBackgroundColor(Color.parseColor(mall.getTab_bcolor()));
                    } else {
                        tabTop.setBackgroundColor(context.getResources().getColor(R.color.mainColor));
                        tabBottom.setBackgroundColor(context.getResources().getColor(R.color.mainColor));
                    }
                    break;
            }
        }

        /**
         * An empty or null tab_color gives white text. An empty or null tab_bcolor gives the
         * rounded "#e01222" background. Any other value goes to Color.parseColor.
         */
        private void applyTabText(TextView tv) {
            tv.setText(mall.getTab_txt());
            if (mall.getTab_color() != null && !"".equals(mall.getTab_color())) {
                tv.setTextColor(Color.parseColor(mall.getTab_color()));
            } else {
                tv.setTextColor(Color.WHITE);
            }
            if (mall.getTab_bcolor() != null && !"".equals(mall.getTab_bcolor())) {
                tv.setBackground(createBackground(mall.getTab_bcolor()));
            } else {
                tv.setBackground(createBackground("#e01222"));
            }
        }

        /**
         * Returns a new rectangle with 3dp rounded corners in the parsed color. Color.parseColor
         * throws IllegalArgumentException on a malformed string.
         */
        private Drawable createBackground(String color) {
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(Color.parseColor(color));
            gd.setCornerRadius(StatusBarUtils.dipToPx(context, 3));
            return gd;
        }

        private void adjustLayout(RecyclerView.LayoutParams layoutParams, LinearLayout.LayoutParams ivLayoutParams) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Subtracts one 5dp gap per column plus one more. Example: on a 1080px screen with 5dp
            // at 15px, two columns give 540 - 45 = 495px and three give 360 - 60 = 300px.
            ivLayoutParams.height = screenWidth / spanCount - ScreenUtils.dpToPx(context, 5) * (spanCount + 1);
        }
    }
}
