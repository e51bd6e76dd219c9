/*
 * Drives a five-tab bottom navigation bar whose tab containers, icons and labels come from the
 * inflated layout. Each tap runs through onClick. A tap on a different tab repaints every
 * indicator through updateIndicators, tells the registered OnSelectionListener, and records the
 * tab in currentId. A repeat tap on the same tab posts an EventBus event or calls the listener
 * instead. The home tab keeps a toggle flag; repeated home taps flip it and swap the home label
 * between two titles.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.listener.OnSelectionListener;
import com.melvira.dealer.model.FlagHolder;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.fragment.MineFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 底部导航
 */
public class BottomBar extends LinearLayout implements View.OnClickListener {
    /**
     * Id of the last newly chosen tab container. It starts at 0, so the first tap on any tab
     * counts as a change.
     */
    private int currentId;
    private ImageView homeIcon, categoryIcon, informationIcon, carIcon, mineIcon, releaseIcon;
    private TextView homeText, categoryText, informationText, carText, mineText;
    private OnSelectionListener selectionListener;
    /**
     * Flips on each repeated home tap. The value before the flip is what gets posted to the event
     * bus.
     */
    boolean homeToggled = false;

    public BottomBar(Context context) {
        super(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.frag_home_ll).setOnClickListener(this);
        findViewById(R.id.frag_category_ll).setOnClickListener(this);
        findViewById(R.id.frag_information_ll).setOnClickListener(this);
        findViewById(R.id.frag_car_ll).setOnClickListener(this);
        findViewById(R.id.frag_mine_ll).setOnClickListener(this);
        // The views must be looked up before the default home click that follows, because that
        // click runs updateIndicators, which writes to all of them. The onSelected call in that
        // click is skipped while no listener has been set.
        releaseIcon = (ImageView) findViewById(R.id.release_iv);
        homeIcon = (ImageView) findViewById(R.id.frag_home_iv);
        categoryIcon = (ImageView) findViewById(R.id.frag_category_iv);
        informationIcon = (ImageView) findViewById(R.id.frag_information_iv);
        carIcon = (ImageView) findViewById(R.id.frag_car_iv);
        mineIcon = (ImageView) findViewById(R.id.frag_mine_iv);
        homeText = (TextView) findViewById(R.id.frag_home_tv);
        categoryText = (TextView) findViewById(R.id.frag_category_tv);
        informationText = (TextView) findViewById(R.id.frag_information_tv);
        carText = (TextView) findViewById(R.id.frag_car_tv);
        mineText = (TextView) findViewById(R.id.frag_mine_tv);

        //将首页设为默认选择的标签
        findViewById(R.id.frag_home_ll).performClick();

        // The release icon is visible only while the information tab is checked, because
        // updateIndicators toggles it.
        releaseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectionListener.onReleaseClick();
            }
        });
    }

    /**
     * Repaints the highlight only; currentId and the listener are left alone. A later tap on the
     * tab drawn here therefore still counts as a new selection if currentId differs.
     */
    public void setChangeIndicators(int checkedId) {
        updateIndicators(checkedId);
    }

    /**
     * The three labels are reset first, so only the checked tab keeps its alternate label. For
     * example, checking information shows "发布" and the release icon, while home and category fall
     * back to "首页" and "分类".
     */
    private void updateIndicators(int checkedId) {
        homeText.setText("首页");
        categoryText.setText("分类");
        informationText.setText("资讯");
        releaseIcon.setVisibility(checkedId == R.id.frag_information_ll ? VISIBLE : GONE);
        homeIcon.setSelected(checkedId == R.id.frag_home_ll ? true : false);
        homeText.setSelected(checkedId == R.id.frag_home_ll ? true : false);
        categoryIcon.setSelected(checkedId == R.id.frag_category_ll ? true : false);
        categoryText.setSelected(checkedId == R.id.frag_category_ll ? true : false);
        informationIcon.setSelected(checkedId == R.id.frag_information_ll ? true : false);
        informationText.setSelected(checkedId == R.id.frag_information_ll ? true : false);
        carIcon.setSelected(checkedId == R.id.frag_car_ll ? true : false);
        carText.setSelected(checkedId == R.id.frag_car_ll ? true : false);
        mineIcon.setSelected(checkedId == R.id.frag_mine_ll ? true : false);
        mineText.setSelected(checkedId == R.id.frag_mine_ll ? true : false);
        // The car and mine tabs have no alternate label.
        switch (checkedId) {
            case R.id.frag_home_ll:
                homeText.setText("为你推荐");
                break;
            case R.id.frag_category_ll:
                categoryText.setText("搜索");
                break;
            case R.id.frag_information_ll:
                informationText.setText("发布");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int clickedId = view.getId();
        // Arriving at home from another tab clears the flag, so the first repeat home tap always
        // posts false.
        if (clickedId == R.id.frag_home_ll && currentId != clickedId){
            homeToggled = false;
        }
        // A repeat tap: currentId stays the same, and repeat taps on information and car do
        // nothing.
        if (currentId == clickedId) {
            if (currentId == R.id.frag_mine_ll) {
                EventBus.getDefault().post(new NavTarget(MineFragment.class));
            } else if (currentId == R.id.frag_home_ll) {
                // Trace starting from false: post false, flip to true, show "为你推荐" highlighted;
                // the next repeat tap posts true, flips to false and shows "首页" unhighlighted.
                EventBus.getDefault().post(new FlagHolder(homeToggled));
                homeToggled = !homeToggled ? true : false;
                applyHomeTitle(homeToggled);
            } else if (currentId == R.id.frag_category_ll) {
                if (selectionListener != null)
                    selectionListener.onCategoryReselected();
            }
        } else {
            // Only the five tab containers are registered with this listener, so these cases cover
            // every id that reaches here.
            switch (clickedId) {
                case R.id.frag_home_ll:
                case R.id.frag_category_ll:
                case R.id.frag_information_ll:
                case R.id.frag_car_ll:
                case R.id.frag_mine_ll:
                    updateIndicators(clickedId);
                    if (selectionListener != null)
                        selectionListener.onSelected(clickedId);
                    break;
            }
            currentId = clickedId;
        }
    }

    public void setIBottomBarItemChangeListener(OnSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Sets the home label and highlight from outside without touching homeToggled, so the next
     * repeat home tap still posts the flag's current value.
     */
    public void refreshHomeTitle(boolean toggledState) {
        applyHomeTitle(toggledState);
    }

    /**
     * Passing false shows "首页" and clears the home highlight, even while home is the current tab.
     */
    private void applyHomeTitle(boolean toggledState) {
        homeText.setText(toggledState ? "为你推荐" : "首页");
        homeIcon.setSelected(toggledState);
        homeText.setSelected(toggledState);
    }
}
