/*
 * Shows a fixed grid of ten store entries, each a MineStoreBean holding a drawable and a label,
 * and ignores the inherited items list. Three of the entries carry a "new" badge until they are
 * opened. bind reads a preference flag keyed by the entry's label, and a tap writes that flag as
 * true and hides the badge at once. The click handler also tags the view with the label before
 * passing it to clickListener.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.MineStoreBean;

import java.util.ArrayList;
import java.util.List;

public class MineStoreAdapter extends BaseListAdapter<MineStoreBean> {

    /**
     * The order of these entries fixes the grid positions reported to the click listener.
     */
    private List<MineStoreBean> storeItems = new ArrayList<>();

    public MineStoreAdapter(Context context) {
        super(context);
        storeItems.add(new MineStoreBean(R.drawable.mine_mall,"我的商城"));
        storeItems.add(new MineStoreBean(R.drawable.mine_card,"微名片"));
        storeItems.add(new MineStoreBean(R.drawable.mine_mall_setting,"商城设置"));
        storeItems.add(new MineStoreBean(R.drawable.mine_tinycard,"名片设置"));
        storeItems.add(new MineStoreBean(R.drawable.mine_mall_template,"商城模板"));
        storeItems.add(new MineStoreBean(R.drawable.mine_distributor,"分销商管理"));
        storeItems.add(new MineStoreBean(R.drawable.mine_guide,"我的导购员"));
        storeItems.add(new MineStoreBean(R.drawable.mine_vip,"会员管理"));
        storeItems.add(new MineStoreBean(R.drawable.mine_scene,"我的场景"));
        storeItems.add(new MineStoreBean(R.drawable.mine_qr,"二维码分享"));
    }



    @Override
    public int getItemCount() {
        return storeItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mine_sevice_item_layoutm,parent,false);
        return new MineStoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MineStoreBean bean = storeItems.get(position);
        ((MineStoreViewHolder)holder).bind(bean);


    }

    public class MineStoreViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView iconView;
        public TextView titleText;
        public ImageView newBadgeView;
        /**
         * Recomputed on every bind, so it holds only the value for the entry bound last.
         */
        public boolean showNewBadge = false;

        public MineStoreViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            newBadgeView = (ImageView) itemView.findViewById(R.id.new_iv);
            iconView = (ImageView) itemView.findViewById(R.id.iv);
            titleText = (TextView) itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored only when a click listener is set; without one, taps do
                    // nothing and the badge stays.
                    if(clickListener!=null) {
                        v.setTag(storeItems.get(getAdapterPosition()).getName());
                        clickListener.onItemClick(v,getAdapterPosition());
                        // Remember that this entry was opened so its badge stays hidden
                        prefs.putBoolean(storeItems.get(getAdapterPosition()).getName(), true);
                        // Hides the badge on this holder directly, and the stored flag keeps it
                        // hidden on later binds.
                        newBadgeView.setVisibility(View.GONE);
                    }
                }
            });
        }

        public void bind(MineStoreBean bean) {

            iconView.setImageDrawable(context.getResources().getDrawable(bean.getPictureId()));
            titleText.setText(bean.getName());

            // New-feature badge for entries not opened yet
            String name = bean.getName();
            switch (name) {
                case "我的场景":
                    // The preference key is the label itself, the same key the click handler
                    // writes. A renamed label therefore reads a different flag from the one
                    // written before.
                    showNewBadge = !prefs.getBoolean(name);
                    break;

                case "会员管理":
                    showNewBadge = !prefs.getBoolean(name);
                    break;

                case "分销商管理":
                    showNewBadge = !prefs.getBoolean(name);
                    break;

                default:
                    // Every other entry resets the flag to false, so a recycled holder does not
                    // keep the badge from a badged entry.
                    showNewBadge = false;
                    break;
            }
            newBadgeView.setVisibility(showNewBadge ? View.VISIBLE : View.GONE);
        }
    }
}
