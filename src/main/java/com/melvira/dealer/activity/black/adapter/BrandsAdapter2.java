/*
 * Shows brand tiles in a list and, once editing is turned off, lets the user toggle each brand's
 * isMain flag, up to five. setItems counts the rows whose main flag is 1 into mainCount. Each tap
 * in onClick then raises or lowers that count, and the five-item cap is checked against it. While
 * editable is true, a tap opens BrandActivity for the brand's id instead. Only rows whose main
 * flag is 0 get a click listener, so rows already marked main ignore taps in both modes.
 */
package com.melvira.dealer.activity.black.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.black.BrandsBean;
import com.melvira.dealer.config.ApiEndpoints;

import java.util.List;

public class BrandsAdapter2 extends BaseListAdapter<BrandsBean.ListBean>{

    /**
     * Starts true, so taps open the brand page until setEditable(false) switches the adapter to
     * toggling isMain.
     */
    private boolean editable = true;
    /**
     * Starts as the number of rows with getMain() == 1 and is then changed by each isMain toggle;
     * it is compared with 5 in onClick.
     */
    private int mainCount = 0;

    public BrandsAdapter2(Context context) {
        super(context);
    }

    @Override
    public void setItems(List<BrandsBean.ListBean> items) {
        super.setItems(items);
        // Reset before recounting so that calling setItems again does not add to the old total;
        // items must not be null because size() is called on it.
        mainCount = 0;
        for(int i=0;i<items.size();i++){
            if(items.get(i).getMain()==1){
                mainCount +=1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.black_brands_item_layout, parent, false);
        return new BrandsViewHolder(view);
    }

    public class BrandsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView logoView;
        public TextView nameView;
        public LinearLayout containerView;
        public ImageView selectedView;
        public View rootView;

        public BrandsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            logoView = (ImageView) itemView.findViewById(R.id.iv);
            nameView = (TextView) itemView.findViewById(R.id.tv);
            containerView = (LinearLayout) itemView.findViewById(R.id.root);
            selectedView = (ImageView)itemView.findViewById(R.id.selected_iv);
        }

        public void bind(BrandsBean.ListBean brandBean) {
            imageLoader.loadImage(brandBean.getLogo() + ApiEndpoints.thumb160Suffix, logoView);
            nameView.setText(brandBean.getName());

            // Either flag gives the selected background and golden text, and the brand name is
            // replaced by a fixed label rather than shown.
            if(brandBean.getMain()==1 || brandBean.getIsMain() == 1){
                containerView.setBackground(context.getResources().getDrawable(R.drawable.black_brand_selected_bg));
                nameView.setText("独家代理");
                nameView.setTextColor(context.getResources().getColor(R.color.golden));
            } else {
                containerView.setBackground(context.getResources().getDrawable(R.drawable.black_brands_item_bg_selector));
                nameView.setTextColor(context.getResources().getColor(R.color.fontBlack));
            }
            // The check mark follows isMain when editing is off and the main flag when it is on.
            if(!editable){
                selectedView.setVisibility(brandBean.getIsMain() == 1 ? View.VISIBLE:View.GONE);
            } else {
                selectedView.setVisibility(brandBean.getMain() == 1 ? View.VISIBLE:View.GONE);
            }

            // The listener is cleared explicitly for main rows because holders are reused and
            // could still carry the listener set for an earlier row.
            if(brandBean.getMain()==0) {
                containerView.setOnClickListener(this);
            } else {
                containerView.setOnClickListener(null);
            }
        }

        @Override
        public void onClick(View v) {
            if(!editable){
                BrandsBean.ListBean brandBean = items.get(getAdapterPosition());
                if(brandBean.getIsMain() == 0){
                    // For example, if mainCount is 4, a tap marks the row and raises it to 5; the
                    // next tap on an unmarked row only shows the limit toast.
                    if(mainCount < 5) {
                        brandBean.setIsMain(1);
                        mainCount+=1;
                        notifyItemChanged(getAdapterPosition());
                    } else {
                        Toast.makeText(context, "独家代理品牌最多选5个", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    brandBean.setIsMain(0);
                    mainCount-=1;
                    notifyItemChanged(getAdapterPosition());
                }
            } else {
                BrandActivity.start(context, items.get(getAdapterPosition()).getId());
            }

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BrandsViewHolder) holder).bind(items.get(position));
    }

    /**
     * Does not refresh rows, so rows already on screen keep their check-mark state until they are
     * bound again.
     */
    public void setEditable(boolean editable){
        this.editable = editable;
    }

}
