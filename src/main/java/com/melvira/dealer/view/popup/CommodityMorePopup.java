/*
 * Small drop-down menu with four entries that passes each tap to a CommodityMoreListener and then
 * closes. It sizes itself to its content instead of the base class's full screen. It dims the host
 * window while open and is shown below an anchor view, shifted left.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.utils.ScreenUtils;

public class CommodityMorePopup extends BasePopupWindow implements View.OnClickListener {

    private RelativeLayout kefuContainer;
    private RelativeLayout homeContainer;
    private RelativeLayout searchContainer;
    private RelativeLayout peipeiContainer;
    private CommodityMoreListener moreListener;

    public CommodityMorePopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.commodity_more_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        kefuContainer = (RelativeLayout) contentView.findViewById(R.id.kefu_container_rl);
        kefuContainer.setOnClickListener(this);
        homeContainer = (RelativeLayout) contentView.findViewById(R.id.home_container_rl);
        homeContainer.setOnClickListener(this);
        searchContainer = (RelativeLayout) contentView.findViewById(R.id.search_container_rl);
        searchContainer.setOnClickListener(this);
        peipeiContainer = (RelativeLayout) contentView.findViewById(R.id.peipei_container_rl);
        peipeiContainer.setOnClickListener(this);
    }

    /**
     * Read by the base constructor when it creates the PopupWindow, so this must not depend on
     * fields of this subclass.
     */
    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Dims only when the popup exists. The x offset is the negated ScreenUtils.dpToPx result for
     * 95, which moves the menu left of the anchor's left edge.
     */
    public void showAsDropDown(View anchor){
        if (null != popupWindow) {
            dimBackground();
            popupWindow.showAsDropDown(anchor, -ScreenUtils.dpToPx(context, 95.0F), 0);
        }
    }

    /**
     * Each entry calls its listener method when one is set. The popup then closes for every tap,
     * which also restores the window alpha.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kefu_container_rl:
                if(null != moreListener){
                    moreListener.onKefu();
                }
                break;
            case R.id.home_container_rl:
                if(null != moreListener){
                    moreListener.onHome();
                }
                break;
            case R.id.search_container_rl:
                if(null != moreListener){
                    moreListener.onSearch();
                }
                break;
            case R.id.peipei_container_rl:
                if(null != moreListener){
                    moreListener.onPeipei();
                }
                break;
        }
        dismiss();
    }

    public void setMoreListener(CommodityMoreListener listener){
        this.moreListener = listener;
    }

    /**
     * Each method is called before the popup is dismissed.
     */
    public interface CommodityMoreListener{
        void onKefu();
        void onHome();
        void onSearch();//搜索
        void onPeipei();//配配
    }
}
