/*
 * Binds guide list rows to a RecyclerView. onCreateViewHolder inflates one row layout per holder,
 * and onBindViewHolder hands the position to GuideViewHolder.bind, which reads the matching entry
 * from the inherited items list. Each bind also connects the row click to the inherited
 * clickListener with that position, so the activity that set the listener receives the tapped
 * index and looks the entry up with getItem.
 */
package com.melvira.dealer.activity.guide;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.guide.GuideBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.BigDecimalUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 导购列表
 */
public class GuideAdapter extends BaseListAdapter<GuideBean.ListBean> {

    public GuideAdapter(Context context) {
        super(context);
    }

    /**
     * 实现了 RecyclerView.Adapter 抽象方法，创建 ViewHolder 对象
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建导购item
        View view = inflater.inflate(R.layout.guide_item_layout, parent, false);
        return new GuideViewHolder(view);
    }

    // 绑定数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GuideViewHolder) holder).bind(position);
    }

    /**
     * ViewHolder 内部类
     */
    public class GuideViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public CircleImageView headIv;
        public TextView nameTv;
        public TextView hintTv;
        public TextView phoneTv;
        public TextView detailsTv;
        public TextView countTv;
        public TextView priceTv;
        public TextView timeTv;


        /**
         * Every child view is looked up once, when the holder is created, so bind only sets values
         * on the cached fields.
         */
        public GuideViewHolder(View view) {
            super(view);
            itemView = view;
            // 从view中找到对应的组件
            headIv = view.findViewById(R.id.head_iv);
            nameTv = view.findViewById(R.id.name_tv);
            hintTv = view.findViewById(R.id.hint_tv);
            phoneTv = view.findViewById(R.id.phone_tv);
            detailsTv = view.findViewById(R.id.details_tv);
            countTv = view.findViewById(R.id.count_tv);
            priceTv = view.findViewById(R.id.price_tv);
            timeTv = view.findViewById(R.id.time_tv);
        }

        /**
         * Each bind replaces the previous listener, so a recycled row reports the position it was
         * last bound to. clickListener is checked at click time, so a listener set after binding
         * still takes effect.
         */
        public void bind(final int position) {
            // 设置点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, position);
                    }
                }
            });

            GuideBean.ListBean bean = items.get(position);
            //设置图片
            imageLoader.load(bean.getImg() + ApiEndpoints.thumb120Suffix, headIv);
            String account;
            // Only an exactly empty nickname falls back to the account: nickname "Ann" shows Ann,
            // while nickname "" shows the account.
            if (!"".equals(bean.getNicename())) {
                account = bean.getNicename();
            } else {
                account = bean.getAccount();
            }
            nameTv.setText(account);

            GuideBean.ListBean.IdentityBean identity = bean.getIdentity();

            // Only state "2" makes the hint visible; the hint text is still set below for every
            // state.
            if(identity.getState().equals("2")){
                hintTv.setVisibility(View.VISIBLE);
            }else{
                hintTv.setVisibility(View.GONE);
            }

            hintTv.setText(identity.getTxt());
            phoneTv.setText(bean.getAccount());
            countTv.setText(bean.getNumber());
            // The amount arrives as a string and is parsed with Double.valueOf before
            // BigDecimalUtils.format2 turns it back into display text; a non-numeric amount makes
            // Double.valueOf throw NumberFormatException.
            priceTv.setText(BigDecimalUtils.format2(Double.valueOf(bean.getAmount())));
            timeTv.setText("注册时间：" +bean.getCreated());

        }
    }
}
