/*
 * Lists sample pickup vouchers, one row per ListBean with order number, product image, name, spec,
 * price, count, an audit status and an action button. A parallel list of booleans records for each
 * position whether its rejection reason is expanded; setItems rebuilds it and bindData pads it.
 * Taps on the reason toggle, the action button and the product area go through one onClick. It
 * flips the expansion state for the reason toggle and then hands every tap to clickListener. The
 * action button's tag carries the label of the action a click should start.
 */
package com.melvira.dealer.activity.sample;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.sample.SampleListBean;
import com.melvira.dealer.config.ApiEndpoints;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提货券-adapter
 */

public class SampleAdapter extends BaseListAdapter<SampleListBean.ListBean> {
    /**
     * Index i holds whether row i shows its cause text; entries start false and are flipped only
     * by taps on the reason toggle.
     */
    private List<Boolean> selectedStates;

    public SampleAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(List<SampleListBean.ListBean> items) {
        super.setItems(items);

        // A fresh list means every reason starts collapsed, with one false per item.
        selectedStates = new ArrayList<>();
        for (int i = 0; i < items.size(); i++)
            selectedStates.add(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_sample_item_layout, parent, false);
        return new SampleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SampleViewHolder)holder).bindData(items.get(position));
    }

    /**
     * Lets the click listener turn a position into the sample id of that row or, below, its goods
     * id.
     */
    public String getSampleIdAt(int position) {
        return items.get(position).getId();
    }

    public String getGoodsIdAt(int position) {
        return items.get(position).getGoods().getId();
    }

    /******************************** view holder ********************************/
    public class SampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;

        public TextView orderNumberText;
        public TextView discountPriceText;
        public RelativeLayout productLayout;
        public ImageView imageView;
        public TextView nameText;
        public TextView specText;
        public TextView priceText;
        public TextView countText;
        public TextView auditStateText;
        public TextView checkCauseText;
        public TextView actionButton;
        public TextView causeText;

        public SampleViewHolder(final View itemView) {
            super(itemView);
            rootView = itemView;

            orderNumberText = (TextView) rootView.findViewById(R.id.order_number_tv);
            discountPriceText = (TextView) rootView.findViewById(R.id.discount_price_tv);
            productLayout = (RelativeLayout) rootView.findViewById(R.id.product_rl);
            imageView = (ImageView) rootView.findViewById(R.id.iv);
            nameText = (TextView) rootView.findViewById(R.id.name);
            specText = (TextView) rootView.findViewById(R.id.spec);
            priceText = (TextView) rootView.findViewById(R.id.price);
            countText = (TextView) rootView.findViewById(R.id.count);
            auditStateText = (TextView) rootView.findViewById(R.id.audit_state_tv);
            checkCauseText = (TextView) rootView.findViewById(R.id.check_cause_tv);
            actionButton = (TextView) rootView.findViewById(R.id.btn);
            causeText = (TextView) rootView.findViewById(R.id.cause_tv);

            checkCauseText.setOnClickListener(this);
            actionButton.setOnClickListener(this);
            productLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_cause_tv:
                    // The stored state is flipped and notifyItemChanged makes RecyclerView rebind
                    // this row. bindData then shows or hides the cause from the new value, so the
                    // view is not changed directly here.
                    selectedStates.set(getAdapterPosition(), !selectedStates.get(getAdapterPosition()));
                    notifyItemChanged(getAdapterPosition());
                    break;
            }

            // Every handled view, including the reason toggle, is passed on, so the listener sees
            // reason taps too and must pick out the ones it cares about by view id.
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }

        public void bindData(SampleListBean.ListBean bean) {
            orderNumberText.setText("订单单号: " + bean.getOrder_sn());

            SampleListBean.ListBean.GoodsBean goods = bean.getGoods();
            imageLoader.load(goods.getImg() + ApiEndpoints.thumb120Suffix, imageView);
            nameText.setText(goods.getName());
            specText.setText("规格:" + goods.getSpec());
            priceText.setText("¥ " + goods.getPrice());
            countText.setText("x" + goods.getNumber());

            // 复用的视图可能因状态8隐藏了按钮
            actionButton.setVisibility(View.VISIBLE);

            // 试用品状态{0:待上传凭证.1待审核.2审核不通过.8无效.9审核通过}
            switch (bean.getStatus()) {
                // Statuses 0, 1 and 2 all show the pending amount. Statuses 0 and 1 hide the audit
                // text and the reason toggle; status 2 shows both, with 审核不通过. The tag set with
                // each label is what SampleFragment switches on to choose the action.
                case "0":
                    auditStateText.setVisibility(View.GONE);
                    checkCauseText.setVisibility(View.GONE);
                    discountPriceText.setText("待返: ¥" + bean.getMoney());
                    auditStateText.setText("待提交");
                    actionButton.setText("上传图片");
                    actionButton.setTag("上传图片");
                    break;
                case "1":
                    auditStateText.setVisibility(View.GONE);
                    checkCauseText.setVisibility(View.GONE);
                    discountPriceText.setText("待返: ¥" + bean.getMoney());
                    auditStateText.setText("待审核");
                    actionButton.setText("修改图片");
                    actionButton.setTag("修改图片");
                    break;
                case "2":
                    auditStateText.setVisibility(View.VISIBLE);
                    checkCauseText.setVisibility(View.VISIBLE);
                    discountPriceText.setText("待返: ¥" + bean.getMoney());
                    auditStateText.setText("审核不通过");
                    actionButton.setText("修改图片");
                    actionButton.setTag("修改图片");
                    break;
                // Status 8 hides the button and leaves its text and tag as they were, clears the
                // amount and shows 无效; this is why every bind first makes the button visible
                // again.
                case "8":
                    actionButton.setVisibility(View.GONE);
                    discountPriceText.setText("");
                    checkCauseText.setVisibility(View.GONE);
                    auditStateText.setVisibility(View.VISIBLE);
                    auditStateText.setText("无效");
                    break;
                // Approved rows show the amount as already returned and offer only viewing the
                // images.
                case "9":
                    auditStateText.setVisibility(View.GONE);
                    checkCauseText.setVisibility(View.GONE);
                    discountPriceText.setText("已返: ¥" + bean.getMoney());
                    auditStateText.setText("审核通过");
                    actionButton.setText("查看图片");
                    actionButton.setTag("查看图片");
                    break;
            }

            // causeText always gets the message; whether it shows depends only on the stored state
            // below, not on the status.
            causeText.setText("原因:" + bean.getMessage());
            // Positions the list does not yet cover get a false entry here, so the get calls below
            // stay in range. For example, with 10 entries, binding position 12 adds three falses.
            while (selectedStates.size() <= getAdapterPosition())
                selectedStates.add(false);
            checkCauseText.setSelected(selectedStates.get(getAdapterPosition()));
            causeText.setVisibility(selectedStates.get(getAdapterPosition()) ? View.VISIBLE : View.GONE);
        }
    }
}
