/*
 * Drives the lamp picker popup. initViews wires a title row, a category row, a search box, and a
 * horizontal scene list that pages on scroll. bindScatList fills the title tabs and shows the
 * selected tab's children in the category row. On the first call only, it also adds one extra row
 * per category that has children. Title and category taps store the category adapter's selected id
 * in selectedKey, extra-row taps store their choice in selections, and each tap then calls
 * onLampFilterChanged. Scene pages arrive through setLibScenes and appendLibScenes.
 */
package com.melvira.dealer.whitlamp.scenepop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.KeyboardUtils;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.whitlamp.adapter.ScatAdapter;
import com.melvira.dealer.whitlamp.adapter.ScatChildAdapter;
import com.melvira.dealer.whitlamp.adapter.ScatItemAdapter;
import com.melvira.dealer.whitlamp.adapter.SceneAdapter;
import com.melvira.dealer.whitlamp.bean.ScatBean;
import com.melvira.dealer.whitlamp.bean.SceneBean;
import com.melvira.dealer.whitlamp.listener.PagingListener;
import com.melvira.dealer.whitlamp.listener.WhitLampActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup with top-level category tabs, a child category row, extra per-category rows, a search box
 * and a horizontal scene list. Selections are reported through onLampFilterChanged and read back
 * via getSelectedKey and getSearchText.
 */
public class LampPopup extends BasePopupWindow implements View.OnClickListener, OnItemClickListener {
    private RecyclerView titleRv, categoryRv, lampRv;
    private RelativeLayout outView;
    private WhitLampActionListener actionListener;
    private ImageView closeIv;
    private LinearLayoutManager layoutManager;
    //上次查看到的最后一项
    private double lastVisiblePos;
    private SceneAdapter skuAdapter;
    private ScatAdapter titleAdapter;
    private ScatItemAdapter categoryAdapter;
    private EditText searchEdt;
    /**
     * Empty until the first title or category tap, then re-read from categoryAdapter on each such
     * tap.
     */
    private String selectedKey = "";
    private LinearLayout categoryContainer;
    private ArrayList<String> selections = new ArrayList<>();//记住每个分类下选中的场景
    private PagingListener listener;


    public LampPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lamp_pop_layout;
    }

    @Override
    protected void initViews(View v) {
        titleRv = (RecyclerView) v.findViewById(R.id.lamp_pop_parent_title_rv);
        titleRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        titleAdapter = new ScatAdapter(context);
        titleRv.setAdapter(titleAdapter);
        titleAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The category row is reset to the new tab's children before selectedKey is read,
                // so the key comes from the new row rather than the previous one.
                List<ScatBean.ChildBean> children = titleAdapter.selectItem(position);
                categoryAdapter.setItems(children);
                selectedKey = categoryAdapter.getSelectedId();
                if (actionListener != null) {
                    actionListener.onLampFilterChanged();
                }
            }
        });

        //目前场景下的场景风格分类
        categoryRv = (RecyclerView) v.findViewById(R.id.lamp_pop_category_rv);
        categoryRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new ScatItemAdapter(context);
        categoryRv.setAdapter(categoryAdapter);
        categoryAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                categoryAdapter.selectItem(pos);
                selectedKey = categoryAdapter.getSelectedId();
                if (actionListener != null) {
                    actionListener.onLampFilterChanged();
                }
            }
        });

        categoryContainer = (LinearLayout) v.findViewById(R.id.lamp_pop_category_container_ll);
        searchEdt = (EditText) v.findViewById(R.id.lamp_pop_search_edt);
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean isEdited = false;
                // Only the keyboard search action is consumed (returns true), and the keyboard is
                // hidden only when an action listener is set.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判定是否是软键盘的搜索键
                    if (actionListener != null) {
                        actionListener.onLampFilterChanged();
                        //关闭键盘
                        KeyboardUtils.hideKeyboard(searchEdt);
                    }
                    isEdited = true;
                }
                return isEdited;
            }
        });

        outView = (RelativeLayout) v.findViewById(R.id.out_view);
        outView.setOnClickListener(this);
        closeIv = (ImageView) v.findViewById(R.id.lamp_pop_close_iv);
        closeIv.setOnClickListener(this);

        lampRv = (RecyclerView) v.findViewById(R.id.lamp_pop_rv);
        skuAdapter = new SceneAdapter(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        lampRv.setLayoutManager(layoutManager);
        lampRv.setAdapter(skuAdapter);
        lampRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!skuAdapter.isLoadEnded()) {
                        // When scrolling stops and loading has not ended, a last visible position
                        // one below the item count means the final item is on screen. With 20
                        // items, position 19 gives 19 + 1 == 20, so onLoadMore fires.
                        if (lastVisiblePos + 1 == skuAdapter.getItemCount()) {
                            if (listener != null) {
                                listener.onLoadMore();
                            }
                        }
                    }

                    //加载完全部场景图
                    if (skuAdapter.isLoadEnded()) {
                        //最后一项是否位于布局的末端
                        if (lastVisiblePos + 2 == skuAdapter.getItemCount()) {
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated during scrolling so that the idle check in onScrollStateChanged sees the
                // position from the final scroll step.
                lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            }
        });
        // Scene taps go to this popup's onItemClick.
        skuAdapter.setClickListener(this);
    }

    public String getSearchText() {
        // Raw text of the search box, possibly empty and not trimmed.
        return searchEdt.getText().toString();
    }

    /**
     * Shows at the window origin with popwin_anim_style, and does nothing if popupWindow is null.
     */
    public void show(View view) {
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * 分页加载监听
     */
    public void setPagingListener(PagingListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the close icon and the outside area dismiss the popup.
            case R.id.lamp_pop_close_iv:
            case R.id.out_view:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (actionListener != null) {
            // Forwards the image URL, scene id and goods id that the adapter holds for the tapped
            // position.
            actionListener.onItemChosen(skuAdapter.getImageUrl(position), skuAdapter.getSceneId(position), skuAdapter.getGoodsCommonId(position));
        }
    }

    public void setActionListener(WhitLampActionListener l) {
        this.actionListener = l;
    }

    /**
     * 获取风格数据
     */
    public void bindScatList(final List<ScatBean> items) {
        titleAdapter.setItems(items);
        // The tab list is replaced first so that getSelectedChildren reflects the new items when
        // the category row is refilled.
        categoryAdapter.setItems(titleAdapter.getSelectedChildren());

        // Extra rows are built only while the container is empty. Later calls refresh the two top
        // rows but keep the extra rows and selections from the first list.
        if (categoryContainer.getChildCount() == 0) {
            //添加多个RecyclerView
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                View categoryLayout = inflater.inflate(R.layout.whit_scen_category_layout, null);
                TextView categoryTitleTv = (TextView) categoryLayout.findViewById(R.id.scen_pop_category_title_tv);
                RecyclerView categoryRv = (RecyclerView) categoryLayout.findViewById(R.id.scen_pop_category_rv);
                categoryRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                ScatBean scatBean = items.get(index);
                // A category whose child list is null or empty gets no row and no slot in
                // selections.
                if (scatBean.getChild() != null) {
                    if (scatBean.getChild().size() <= 0) {
                        continue;
                    }
                } else {
                    continue;
                }
                categoryTitleTv.setText(scatBean.getName());

                // 分类无子项时会被跳过，因此按 selections 中的位置记录
                final int selectionIndex = selections.size();
                final ScatChildAdapter childAdapter = new ScatChildAdapter(context);
                categoryRv.setAdapter(childAdapter);
                childAdapter.setClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        childAdapter.selectItem(position);
                        // Overwrites this row's own slot, which already exists because the add
                        // below runs while the row is being built.
                        selections.set(selectionIndex, childAdapter.getSelectedId());
                        if (actionListener != null) {
                            actionListener.onLampFilterChanged();
                        }
                    }
                });
                childAdapter.setItems(scatBean.getChild());
                // Seeds the slot with whatever the adapter reports as selected right after
                // setItems.
                selections.add(childAdapter.getSelectedId());
                //添加分类recycler
                categoryContainer.addView(categoryLayout);
            }
        }
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    public void setLibScenes(List<SceneBean> items) {
        // Replaces the scene list, then passes the batch size to updateLoadMore. The scroll
        // listener checks isLoadEnded before asking for another page.
        skuAdapter.setItems(items);
        skuAdapter.updateLoadMore(items.size());
    }

    /**
     * Passes the batch to skuAdapter.appendScenes; unlike setLibScenes above, it does not call
     * updateLoadMore.
     */
    public void appendLibScenes(List<SceneBean> items) {
        skuAdapter.appendScenes(items);
    }
}
