/*
 * Shows a popup with a scene library tab and a mine tab, and turns the user's picks into callbacks
 * on a WhitLampActionListener. The library tab has a row of top-level categories. Selecting one
 * reloads a second row of subcategories. Below them is a horizontal scene list that asks a
 * PagingListener for the next page when it is scrolled to its end. The caller feeds in data
 * through setCategories, setLibScenes, appendLibScenes and setMineScenes, then calls show, and
 * after each filter change it can read getSelectedKey. A further set of per-category rows, built
 * once, records one selected child id per category in categorySelections.
 */
package com.melvira.dealer.whitlamp.scenepop;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.whitlamp.adapter.PhotoAdapter;
import com.melvira.dealer.whitlamp.adapter.ScatAdapter;
import com.melvira.dealer.whitlamp.adapter.ScatItemAdapter;
import com.melvira.dealer.whitlamp.adapter.SceneAdapter;
import com.melvira.dealer.whitlamp.bean.ScatBean;
import com.melvira.dealer.whitlamp.bean.SceneBean;
import com.melvira.dealer.whitlamp.listener.PagingListener;
import com.melvira.dealer.whitlamp.listener.WhitLampActionListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-sheet style popup with two tabs: a paged, category-filtered scene library and a grid of
 * the user's own scenes. Every filter change is reported through onSceneFilterChanged, and more
 * pages are requested through loadMoreListener.
 */
public class ScenePopup extends BasePopupWindow implements View.OnClickListener{
    private RelativeLayout outLayout;
    private ImageView closeImageView;

    private RecyclerView titleRecyclerView;
    private ScatAdapter titleAdapter;

    private RecyclerView categoryRecyclerView;
    private ScatItemAdapter categoryAdapter;

    private WhitLampActionListener sceneListener;
    private PagingListener loadMoreListener;

    private TextView libTextView;
    private TextView mineTextView;
    private View libView;
    private View mineView;
    private View libContainerView;
    private LinearLayout categoryContainerLayout;

    private View mineContainerView;

    private RecyclerView sceneRecyclerView;
    private SceneAdapter sceneAdapter;
    private LinearLayoutManager sceneLayoutManager;

    private RecyclerView mineRecyclerView;
    private PhotoAdapter mineSceneAdapter;

    /**
     * Index of the last visible item in the scene list. It is refreshed on every scroll step and
     * read when scrolling stops, to decide whether the end of the list was reached.
     */
    private int lastVisiblePosition;

    /**
     * Holds one selected child id per category row built in setCategories, at the same index as
     * the category, so each row's click handler overwrites only its own slot.
     */
    private ArrayList<String> categorySelections;
    /**
     * Id of the selected subcategory in categoryAdapter. It is refreshed on every title or
     * subcategory click before the filter-change callback fires, so the listener can read the new
     * value.
     */
    private String selectedKey;
    /**
     * Passed both to Picasso from the mine list's scroll listener and to mineSceneAdapter, so both
     * sides use the same tag object.
     */
    Object requestTag = new Object();
    public ScenePopup(Context context) {
        super(context);
        categorySelections=new ArrayList<>();
        selectedKey="";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scen_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        outLayout= (RelativeLayout) contentView.findViewById(R.id.out_view);
        outLayout.setOnClickListener(this);
        titleRecyclerView= (RecyclerView) contentView.findViewById(R.id.scen_pop_parent_title_rv);
        titleRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        titleAdapter=new ScatAdapter(context);
        titleRecyclerView.setAdapter(titleAdapter);
        titleAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Selecting a title returns its children, which replace the subcategory row. The
                // key is read only after this reload, so it reflects the new row's selection and
                // not the previous title's.
                List<ScatBean.ChildBean> child = titleAdapter.selectItem(position);
                categoryAdapter.setItems(child);
                selectedKey=categoryAdapter.getSelectedId();
                if (sceneListener!=null) sceneListener.onSceneFilterChanged();
            }
        });

        categoryRecyclerView= (RecyclerView) contentView.findViewById(R.id.scen_pop_category_rv);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        categoryAdapter=new ScatItemAdapter(context);
        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                categoryAdapter.selectItem(position);
                selectedKey=categoryAdapter.getSelectedId();
                if (sceneListener!=null) sceneListener.onSceneFilterChanged();
            }
        });


        libTextView= (TextView) contentView.findViewById(R.id.scen_pop_lib_tv);
        libTextView.setOnClickListener(this);
        mineTextView= (TextView) contentView.findViewById(R.id.scen_pop_mine_tv);
        mineTextView.setOnClickListener(this);
        libView=contentView.findViewById(R.id.scen_pop_lib_view);
        mineView=contentView.findViewById(R.id.scen_pop_mine_view);
        libContainerView=contentView.findViewById(R.id.scen_pop_lib_container_ll);
        categoryContainerLayout= (LinearLayout) contentView.findViewById(R.id.scen_pop_category_container_ll);
        mineRecyclerView= (RecyclerView) contentView.findViewById(R.id.scen_pop_mine_container_rv);
        mineSceneAdapter=new PhotoAdapter(context);
        mineRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, resumeTag gets the tag; during any other scroll
                // state, pauseTag gets it.
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    Picasso.with(context).resumeTag(requestTag);
                }else {
                    Picasso.with(context).pauseTag(requestTag);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Two rows laid out horizontally, so items fill column by column and the grid scrolls
        // sideways.
        mineRecyclerView.setLayoutManager(new GridLayoutManager(context, 2,LinearLayoutManager.HORIZONTAL,false));

        // Looked up by the same id as mineRecyclerView, so switchTab shows and hides that grid
        // directly.
        mineContainerView = contentView.findViewById(R.id.scen_pop_mine_container_rv);

        closeImageView= (ImageView) contentView.findViewById(R.id.scen_pop_close_iv);
        closeImageView.setOnClickListener(this);
        sceneRecyclerView= (RecyclerView) contentView.findViewById(R.id.scen_pop_rv);
        sceneLayoutManager=new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
        sceneRecyclerView.setLayoutManager(sceneLayoutManager);
        sceneAdapter=new SceneAdapter(context);
        sceneAdapter.setClickListener(new LibItemClickListener());
        // Load-more check: a page request goes out once when scrolling stops, the adapter is not
        // marked as ended, and the last visible item is the final adapter item. For example, with
        // 20 items and last visible position 19, 19+1==20 triggers onLoadMoreScenes.
        sceneRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState==RecyclerView.SCROLL_STATE_IDLE
                        && !sceneAdapter.isLoadEnded()
                        && lastVisiblePosition+1==sceneAdapter.getItemCount()
                        ){
                    if (loadMoreListener!=null) loadMoreListener.onLoadMoreScenes();
                }
                if (newState==RecyclerView.SCROLL_STATE_IDLE
                        && sceneAdapter.isLoadEnded()
                        && lastVisiblePosition+2==sceneAdapter.getItemCount()){

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stored here because onScrollStateChanged gets no position of its own, so it uses
                // the value from the most recent scroll step.
                lastVisiblePosition=sceneLayoutManager.findLastVisibleItemPosition();
            }
        });


    }


    public void show(View view){
        // Nothing is shown if the base class did not create a popup window.
        if (popupWindow==null) return;
        // The scene adapter is attached only at show time. The library tab is selected on every
        // show, whichever tab was open at the last dismiss.
        sceneRecyclerView.setAdapter(sceneAdapter);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        switchTab(R.id.scen_pop_lib_tv);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Touches on the surrounding area and on the close icon both dismiss the popup.
            case R.id.out_view:
            case R.id.scen_pop_close_iv:
                dismiss();
                break;
            case R.id.scen_pop_lib_tv:
            case R.id.scen_pop_mine_tv:
                switchTab(v.getId());
                break;
        }
    }

    /**
     * Every widget pair is driven by the same id comparison, so exactly one tab is highlighted and
     * visible for the two tab ids. Any other id would leave both tabs white and hidden.
     */
    private void switchTab(int id) {
        libTextView.setTextColor(id==R.id.scen_pop_lib_tv?context.getResources().getColor(R.color.mainColor):context.getResources().getColor(R.color.white));
        mineTextView.setTextColor(id==R.id.scen_pop_mine_tv?context.getResources().getColor(R.color.mainColor):context.getResources().getColor(R.color.white));
        libView.setVisibility(id==R.id.scen_pop_lib_tv?View.VISIBLE:View.GONE);
        mineView.setVisibility(id==R.id.scen_pop_mine_tv?View.VISIBLE:View.GONE);
        libContainerView.setVisibility(id==R.id.scen_pop_lib_tv?View.VISIBLE:View.GONE);
        mineContainerView.setVisibility(id==R.id.scen_pop_mine_tv?View.VISIBLE:View.GONE);
    }

    public void setSceneListener(WhitLampActionListener sceneListener) {
        this.sceneListener = sceneListener;
    }

    /**
     * The title adapter decides which title starts selected, and its children fill the subcategory
     * row. The per-category rows are built only while categoryContainerLayout is empty. Later
     * calls therefore refresh the two top rows but leave those rows and categorySelections as
     * first built.
     */
    public void setCategories(List<ScatBean> categories){
        titleAdapter.setItems(categories);
        categoryAdapter.setItems(titleAdapter.getSelectedChildren());
        if (categoryContainerLayout.getChildCount()==0){
            for (int i=0;i<categories.size();i++){
                // Copied to a final local so that each row's click handler writes to its own slot
                // in categorySelections.
                final int index=i;
                View layout = inflater.inflate(R.layout.whit_scen_category_layout, null);
                TextView titleTv= (TextView) layout.findViewById(R.id.scen_pop_category_title_tv);
                RecyclerView rv= (RecyclerView) layout.findViewById(R.id.scen_pop_category_rv);
                rv.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
                ScatBean scatBean = categories.get(index);
                titleTv.setText(scatBean.getName());
                final ScatItemAdapter itemAdapter=new ScatItemAdapter(context);
                rv.setAdapter(itemAdapter);
                itemAdapter.setClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        itemAdapter.selectItem(position);
                        categorySelections.set(index,itemAdapter.getSelectedId());
                        if (sceneListener!=null) sceneListener.onSceneFilterChanged();
                    }
                });
                itemAdapter.setItems(scatBean.getChild());
                // Added in loop order, so slot i belongs to category i before any click handler
                // calls set on it.
                categorySelections.add(itemAdapter.getSelectedId());
                categoryContainerLayout.addView(layout);
            }
        }
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    public void setLibScenes(List<SceneBean> sceneBeanList){
        sceneAdapter.setItems(sceneBeanList);
        // Passes the size of the received list to the adapter's load-more state.
        sceneAdapter.updateLoadMore(sceneBeanList.size());
    }

    public void setMineScenes(ArrayList<String> mineScenes){
        mineSceneAdapter.setItems(mineScenes);
        // The listener and tag are set again on each call and the adapter is re-attached, so
        // repeated calls replace the grid contents.
        mineSceneAdapter.setClickListener(new MineItemClickListener());
        // Uses the same tag that the scroll listener passes to Picasso.
        mineSceneAdapter.setTag(requestTag);
        mineRecyclerView.setAdapter(mineSceneAdapter);
    }

    /**
     * Reports the tapped item of the mine grid, as returned by mineSceneAdapter.getItem.
     */
    public class MineItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            if (sceneListener!=null) sceneListener.onOwnSceneChosen(mineSceneAdapter.getItem(position));
        }
    }

    public void setLoadMoreListener(PagingListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void appendLibScenes(List<SceneBean> sceneBeanList){
        // Adds a further page to the existing list, whereas setLibScenes replaces it. This is the
        // reply to onLoadMoreScenes.
        sceneAdapter.appendScenes(sceneBeanList);
    }


    /**
     * Reports the image URL of the tapped library scene rather than the scene object.
     */
    public class LibItemClickListener implements OnItemClickListener{

        @Override
        public void onItemClick(View view, int position) {
            if (sceneListener!=null) sceneListener.onLibrarySceneChosen(sceneAdapter.getImageUrl(position));
        }
    }
}
