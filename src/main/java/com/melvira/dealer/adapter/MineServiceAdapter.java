/*
 * Builds a fixed grid of eight service entries, each a MineGridBean holding a drawable and a
 * label, and ignores the inherited items list when counting and binding. Each bind checks the
 * stored login token. When the token is non-empty and a MineBean has been given through
 * setMineBean, the wallet, subsidy, coupon and footprint cells show a figure from that bean in
 * place of their icon, and the other cells keep their icon. Taps tag the view with the entry's
 * label before calling clickListener, so callers can branch on the label instead of the position.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.MineBean;
import com.melvira.dealer.bean.MineGridBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.BigDecimalUtils;
import com.melvira.dealer.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务
 */
public class MineServiceAdapter extends BaseListAdapter<MineGridBean> {

    /**
     * The order of these entries fixes their grid positions, so moving one changes the position
     * the click listener receives for it.
     */
    private List<MineGridBean> gridItems = new ArrayList<>();

    private MineBean mineBean;

    public MineServiceAdapter(Context context) {
        super(context);
        gridItems.add(new MineGridBean(R.drawable.mine_wallet,"我的钱包"));
        gridItems.add(new MineGridBean(R.drawable.mine_subsidy,"我的补贴金"));
        gridItems.add(new MineGridBean(R.drawable.mine_coupon,"我的优惠券"));
        gridItems.add(new MineGridBean(R.drawable.mine_footprint,"我的足迹"));
        gridItems.add(new MineGridBean(R.drawable.mine_address,"地址管理"));
        gridItems.add(new MineGridBean(R.drawable.mine_logistics,"物流管理"));
        gridItems.add(new MineGridBean(R.drawable.mine_application,"应用商店"));
        gridItems.add(new MineGridBean(R.drawable.mine_collection,"收藏管理"));
    }

    @Override
    public int getItemCount() {
        // Always eight, whatever the inherited items list holds.
        return gridItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mine_sevice_item_layoutm,parent,false);
        return new MineServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MineGridBean bean = gridItems.get(position);
        ((MineServiceViewHolder)holder).bind(bean);
    }

    public class MineServiceViewHolder extends RecyclerView.ViewHolder{
        public View itemView;
        public ImageView iconView;
        public TextView nameText,titleText;

        public MineServiceViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            iconView = (ImageView) itemView.findViewById(R.id.iv);
            nameText = (TextView) itemView.findViewById(R.id.tv);
            titleText = (TextView) itemView.findViewById(R.id.title_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener!=null) {
                        // The label tag lets the listener identify the entry without depending on
                        // grid order.
                        v.setTag(gridItems.get(getAdapterPosition()).getName());
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        // Logged-in users see totals instead of icons for the first four entries
        public void bind(MineGridBean bean) {

            // A new builder on each bind keeps spans from an earlier bind out of the new text.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if(!"".equals(prefs.getString(PrefKeys.token))){
                titleText.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                // Until setMineBean is called, logged-in users still see icons in every cell.
                if(mineBean!=null){

                    // Entries are matched by label string, so renaming one in the constructor
                    // without changing these checks sends it to the icon branch.
                    if("我的钱包".equals(bean.getName())){
                        formatAmount(builder, Double.valueOf(mineBean.getBalanceTotal()));
                    }else if("我的补贴金".equals(bean.getName())){
                        formatAmount(builder, Double.valueOf(mineBean.getCashTotal()));
                    }else if("我的优惠券".equals(bean.getName())){
                        // Coupon and footprint totals are set as text as they come, without amount
                        // formatting.
                        titleText.setText(mineBean.getCouponTotal());
                    }else if("我的足迹".equals(bean.getName())){
                        titleText.setText(mineBean.getHistoryTotal());
                    }else {
                        // Every branch sets both visibilities, because a recycled holder may still
                        // carry the other state from the entry it showed before.
                        titleText.setVisibility(View.GONE);
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageDrawable(context.getResources().getDrawable(bean.getPictureId()));
                    }
                }else {
                    titleText.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageDrawable(context.getResources().getDrawable(bean.getPictureId()));
                }
            }else {
                titleText.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(context.getResources().getDrawable(bean.getPictureId()));
            }
            nameText.setText(bean.getName());
        }

        // Amounts above 10000 are shown in units of 万, otherwise with smaller decimals
        private void formatAmount(SpannableStringBuilder builder,Double d) {
            // Example: 123456.0 divides to 12.3456, and cutting the string one character past the
            // decimal point gives "12.3", shown as "12.3万+". The digits after that are dropped,
            // not rounded.
            if(d > 10000){
                String amountInWan=""+d/10000;
                amountInWan=amountInWan.substring(0,amountInWan.indexOf(".")+2);
                titleText.setText(amountInWan+"万+");
            }else {
                builder.append(BigDecimalUtils.format2(d));
                // The 11sp size applies to the last three characters of the text from format2,
                // whatever that text is.
                builder.setSpan(new AbsoluteSizeSpan(StatusBarUtils.sp2px(context,11)),builder.length()-3,builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleText.setText(builder);
            }
        }
    }

    public void setMineBean(MineBean mineBean) {
        this.mineBean = mineBean;
        // Rebinds every cell so the new totals replace the icons at once.
        notifyDataSetChanged();
    }
}
