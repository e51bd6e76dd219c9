/*
 * Hosts a two-page pager that does not scroll by swipe. Page 0 is the LocationFragment form, and
 * page 1 is AddressSearchFragment. The pages reach this activity only through TipInfo events on
 * EventBus. Ids 0 and 1 pick the page, an id 0 event with a tip fills the form, and id -2 submits
 * the stored tip's longitude and latitude as request 660. On a 660 reply it shows the server
 * message, opens BlackChooseBrandsActivity and finishes. Both the top-bar back and the hardware
 * back return from page 1 to page 0 before leaving.
 */
package com.melvira.dealer.activity.black;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.adapter.FragmentTabAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.model.TipInfo;
import com.melvira.dealer.view.ScrollViewPager;
import com.melvira.dealer.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopAddressActivity extends BaseActivity implements View.OnClickListener, TopBarView.TopBarRightClickListener {
    private ScrollViewPager viewPager;
    private TopBarView topBar;
    private List<BaseFragment> fragments;
    private LocationFragment addressFragment;
    /**
     * Holds the last TipInfo of any id. For a submit, this is the -2 event itself, so the tip it
     * carries is the one checked.
     */
    private TipInfo addressEvent;

    @Override
    protected void handleResponse(int code, BaseBean baseBean) {
        switch (code) {
            case 660:
                showToast(baseBean.getMsg());
                BlackChooseBrandsActivity.start(this, false, null);
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_receive_address);
        // Registered before the pages are created, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setUpPages();
        initPresenter();


    }

    @Override
    protected void initPresenter() {
        presenter = new BlackPresenter(this);
        presenter.setListener(this);
    }

    public void setUpPages() {
        viewPager = (ScrollViewPager) findViewById(R.id.vp);
        topBar = (TopBarView) findViewById(R.id.top);
        topBar.setOnTopBarRightClickListener(this);
        // Swiping is off, so pages change only through events or back.
        viewPager.setCanScroll(false);
        fragments = new ArrayList<>();
        addressFragment = LocationFragment.newInstance();
        fragments.add(addressFragment);
        fragments.add(AddressSearchFragment.newInstance());
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        // A limit of 2 keeps both fragments alive, so addressFragment still has its views when a
        // tip arrives while page 1 is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The map action in the top bar is shown only on the search page.
                if (position == 0)
                    topBar.showRight(false);
                else {
                    topBar.showRight(true);
                    topBar.setRightText(getText(R.string.checkout_map));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onTopBarRightTvClick(View v) {
        MapAddressActivity.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every event is stored for submitAddress. Id 0 with a tip fills the form. Ids 0 and 1 switch to
     * that page. Id -2 submits. Other ids only replace the stored event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressEvent(TipInfo event) {
        addressEvent = event;
        if (event.getId() == 0&&event.getTip() != null) {
            addressFragment.onTipSelected(event.getTip());
        }
        // The id is used directly as the pager index, so only 0 and 1 switch pages.
        if (event.getId() >= 0 && event.getId() <= 1) {
            viewPager.setCurrentItem(event.getId());
        } else if (event.getId() == -2) {
            submitAddress();
        }
    }

    private void submitAddress() {
        // Rejected when there is no tip or its latitude is zero or below; for example, latitude 0
        // shows the hint and sends nothing.
        if (addressEvent.getTip() == null || addressEvent.getTip().getPoint().getLatitude() <= 0 && addressEvent.getTip().getPoint().getLatitude() <= 0) {
            showMessageRes(R.string.input_location_detail);
        } else {
            // Longitude is sent first, then latitude, both as decimal strings.
            requestData(660, addressEvent.getTip().getPoint().getLongitude() + "", addressEvent.getTip().getPoint().getLatitude() + "");
        }
    }
    @Override
    public  void  goBack(View v){
        // On the search page, back returns to the form; on the form, it closes the screen.
        if (viewPager.getCurrentItem() == 1)
            viewPager.setCurrentItem(0);
        else finish();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key uses the same rule, with no view.
        goBack(null);
    }
}
