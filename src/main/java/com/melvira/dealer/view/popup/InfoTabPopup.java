/*
 * Tab picker shown over an anchor, with an edit mode for reordering tabs by dragging. show loads
 * the list from setTabs into the adapter, marks selectedPos, rotates the arrow icon and opens out
 * of edit mode. A single tap on a tab selects it, stores its position and closes the window. In
 * edit mode a touch-down starts a drag through ItemTouchHelper, and onMove reorders the tabs list
 * in place and sets orderChanged. After the window closes, callers read the result through
 * getSelectedPosition, getTabs and orderChanged.
 */
package com.melvira.dealer.view.popup;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.FiltrateAdapter;
import com.melvira.dealer.bean.InfoTabBean;
import com.melvira.dealer.listener.ItemTouchListener;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.MyGridLayoutManager;

import java.util.Collections;
import java.util.List;

/**
 * 栏目PopupWindow
 */
public class InfoTabPopup extends BasePopupWindow implements View.OnClickListener, OnItemClickListener {
    private ImageView allTabIv;
    private RecyclerView tabRv;
    private LinearLayout rootLl, contentLl;
    private TextView editTv;

    private FiltrateAdapter tabAdapter;
    private ItemTouchHelper touchHelper;

    //外部传入的列表
    private List<InfoTabBean> tabs;
    //记录选中项位置
    private int selectedPos;
    //记录是否移动了菜单
    public boolean orderChanged;

    public InfoTabPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.information_tab_pop_layout;
    }

    @Override
    protected void initViews(View view) {
        rootLl = view.findViewById(R.id.root_ll);
        rootLl.setOnClickListener(this);
        editTv = view.findViewById(R.id.pop_tab_edit_tv);
        editTv.setOnClickListener(this);
        tabRv = view.findViewById(R.id.all_tab_rv);
        allTabIv = view.findViewById(R.id.pop_all_tab_iv);
        allTabIv.setOnClickListener(this);
        contentLl = view.findViewById(R.id.information_content_ll);
        tabRv.setLayoutManager(new MyGridLayoutManager(context, 4));
        tabAdapter = new FiltrateAdapter(context);
        tabRv.setAdapter(tabAdapter);
        // Long-press dragging is off and the swipe flags are 0, so items move only when onItemDown
        // calls startDrag, and swipes never reach onSwiped.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Grid layouts may move items in all four directions; other layout managers allow
                // only vertical moves.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                            | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }

            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                //首先获取两个Item的pos
                final int fromPos = source.getAdapterPosition();
                final int toPos = target.getAdapterPosition();
                // Swapping neighbours one step at a time moves the item and shifts the rest along.
                // For example, moving index 1 to 3 in [A,B,C,D] swaps (1,2) and then (2,3), giving
                // [A,C,D,B].
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(tabs, i, i + 1);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(tabs, i, i - 1);
                    }
                }
                // Any move marks the order as changed for the current showing; show resets the
                // flag.
                orderChanged = true;
                tabAdapter.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    // The dragged row keeps a highlight background while it is active, and
                    // clearView sets it back to 0, which is transparent, when the row is released.
                    viewHolder.itemView.setBackgroundColor(0xFFCCCCCC);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(0);
            }
        });
        touchHelper.attachToRecyclerView(tabRv);
        tabRv.addOnItemTouchListener(new ItemTouchListener(tabRv) {
            @Override
            public void onItemSingleTap(RecyclerView.ViewHolder viewHolder) {
                // A single tap selects the tab, remembers its position for getSelectedPosition and closes
                // the window.
                int adapterPosition = viewHolder.getAdapterPosition();
                tabAdapter.selectItem(adapterPosition);
                selectedPos = adapterPosition;
                dismiss();
            }

            @Override
            public void onItemDown(RecyclerView.ViewHolder viewHolder) {
                // Dragging starts only in edit mode, with a 70 ms vibration as feedback.
                if (editMode) {
                    touchHelper.startDrag(viewHolder);
                    Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vib.vibrate(70);
                }
            }
        });
    }

    public void show(View anchor) {
        // Nothing is shown without tabs, so the grid never opens empty.
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        if (null != popupWindow) {
            tabAdapter.setItems(tabs);
            tabAdapter.selectItem(selectedPos);//初始化选中项
            //从锚点下方偏移view的高度
            popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
            // The arrow icon turns from 0 to 180 degrees over 300 ms each time the window opens.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(allTabIv, "rotation", 0f, 180f);
            rotation.setDuration(300);
            rotation.start();
            orderChanged = false;
            // Every showing starts out of edit mode, whatever mode the last showing ended in.
            setEditMode(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_ll:
                dismiss();
                break;
            case R.id.pop_all_tab_iv:
                if (popupWindow.isShowing()) {
                    dismiss();
                }
                break;
            case R.id.pop_tab_edit_tv:
                // Passing the current mode flips it: from off it turns editing on and shows 完成,
                // and from on it turns editing off again.
                setEditMode(editMode);
                break;
        }
    }

    public boolean editMode = false;//true时可以拖动排序

    /**
     * wasEditing is the mode being left. true shows 编辑 and disables dragging, and false shows 完成
     * and enables it.
     */
    private void setEditMode(boolean wasEditing) {
        if (wasEditing) {
            editTv.setText("编辑");
            editTv.setBackground(context.getResources().getDrawable(R.drawable.order_item_btn_bg));
        } else {
            editTv.setText("完成");
            editTv.setBackground(null);
        }
        editMode = !wasEditing;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Same effect as a single tap on a row: select it, store its position and close the
        // window.
        tabAdapter.selectItem(position);
        selectedPos = position;
        dismiss();
    }

    /**
     * Keeps the caller's list itself, so drags in onMove reorder that same list.
     */
    public void setTabs(List<InfoTabBean> list) {
        tabs = list;
    }

    public void setSelectedPosition(int pos) {
        this.selectedPos = pos;
    }

    public int getSelectedPosition() {
        LogUtils.log(selectedPos + "");
        return selectedPos;
    }

    public List<InfoTabBean> getTabs() {
        // Logs each tab name and returns the same list, in its dragged order.
        for (int i = 0; i < tabs.size(); i++) {
            LogUtils.log(tabs.get(i).getName());
        }
        return tabs;
    }
}
