/*
 * Shows a brand page: a header filled from a brand-detail reply (type 128) and a three-tab
 * ViewPager of dynamic, goods and introduction fragments. initData builds the pager adapter, whose
 * constructor creates the fragments and titles, before the 128 request is sent; showBrandDetails
 * then pushes the reply into the introduction and goods fragments by position. The follow button
 * sends type 145 with sid, which only exists after a non-null 128 reply. Follow changes made on
 * the article screen arrive through onRedirectWithCode while the activity is registered with
 * EventBus.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InformationBrandDetailsBean;
import com.melvira.dealer.bean.InformationLikesBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BrandJobRequest;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.fragment2.AttentionFragment;
import com.melvira.dealer.fragment.information.brand.BrandGoodsFragment;
import com.melvira.dealer.fragment.information.brand.BrandIntroduceFragment;
import com.melvira.dealer.fragment.information.brand.MakerInfoFragment;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.TabLayoutUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InformationBrandActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager contentPager;

    private TextView nameTv;
    private TextView locationTv;
    private TextView enterTv;
    private TextView timeTv;
    private TextView commodityCountTv;
    private TextView newsCountTv;
    private TextView commentCountTv;
    private CircleImageView logoIv;

    private TextView collectTv;

    /**
     * Read from the intent; passed to the first two fragments and to the detail request.
     */
    private String brandId;
    /**
     * tabTitles and fragments are parallel: index 0 dynamic, 1 goods, 2 introduction, both filled
     * by the adapter constructor.
     */
    private List<String> tabTitles = new ArrayList<>();
    private BrandPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();
    private InformationBrandDetailsBean brand;
    /**
     * Null until a non-null brand reply arrives; the follow click does nothing while it is null. A
     * sid of 17 is stored as "17".
     */
    private String sid;

    /**
     * "brand_id" is read back in initData.
     */
    public static void start(Context context, String brandId) {
        Intent intent = new Intent(context, InformationBrandActivity.class);
        intent.putExtra("brand_id", brandId);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int type, BaseBean bean) {
        switch (type) {
            // 品牌详情
            case 128:
                showBrandDetails(bean);
                break;

            // 关注
            case 145:
                // 获取收藏后的结果
                InformationLikesBean likes = (InformationLikesBean) bean.getResult();
                // Type 1 means followed; any other value means unfollowed.
                collectTv.setText(likes.getType() == 1 ? "√ 已关注" : "+ 关注");
                Toast.makeText(this, likes.getType() == 1 ? "关注成功" : "取消关注", Toast.LENGTH_SHORT).show();
                // Posts a NavTarget naming AttentionFragment after each follow change.
                EventBus.getDefault().post(new NavTarget(AttentionFragment.class));
                break;
        }
    }

    @Override
    public void onRedirectWithCode(Class clazz, int code) {
        if (clazz.equals(InformationBrandActivity.class)) {
            collectTv.setText(code == 1 ? "√ 已关注" : "+ 关注");
            Toast.makeText(this, code == 1 ? "关注成功" : "取消关注", Toast.LENGTH_SHORT).show();
        }
    }

    private void showBrandDetails(BaseBean<InformationBrandDetailsBean> bean) {
        // 品牌介绍
        BrandIntroduceFragment introduceFragment = (BrandIntroduceFragment) fragments.get(2);
        brand = bean.getResult();

        if (brand != null) {
            introduceFragment.setDetails(brand);
            sid = "" + brand.getSid();

            String thumbIconUrl = brand.getLogo() + ApiEndpoints.thumb120Suffix;
            ImageLoader.getInstance(this).displayImage(thumbIconUrl, logoIv);
            nameTv.setText(brand.getName());
            locationTv.setText(brand.getRegion());
            timeTv.setText(brand.getStime());
            commodityCountTv.setText(brand.getGtotal());
            newsCountTv.setText(brand.getNtotal());
            commentCountTv.setText(brand.getCtotal());
            collectTv.setText(brand.getIsfav() == 1 ? "√ 已关注" : "+ 关注");
            // The enter button is only ever made visible here, and only for a non-empty wap value.
            if (brand.getWap() != null && !brand.getWap().equals("")) {
                enterTv.setVisibility(View.VISIBLE);
            }

            BrandGoodsFragment goodsFragment = (BrandGoodsFragment) fragments.get(1);
            // The goods fragment receives the brand's telephone number.
            goodsFragment.showCallDialog(brand.getTelephone());
        }
    }

    /**
     * initData must run before requestBrandDetails. It sets brandId for the request and creates
     * the fragments the reply writes into. Registration is paired with unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_brand);
        initViews();
        initPresenter();
        initData();
        requestBrandDetails();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus holds no reference after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    private void requestBrandDetails() {
        // 品牌商详情
        requestData(128, brandId);
    }

    @Override
    protected void initPresenter() {
        presenter = new BrandJobRequest(this);
        presenter.setListener(this);
    }

    private void initData() {
        // 得到品牌 ID
        brandId = getIntent().getStringExtra("brand_id");

        // 显示碎片
        pagerAdapter = new BrandPagerAdapter(getSupportFragmentManager());
        // Must come after the adapter is built, since setupTabs attaches it to the pager.
        setupTabs();
    }

    private void initViews() {
        collectTv = (TextView) findViewById(R.id.collect_tv);
        collectTv.setOnClickListener(this);

        logoIv = (CircleImageView) findViewById(R.id.information_brand_logo_iv);
        nameTv = (TextView) findViewById(R.id.information_brand_name_tv);
        locationTv = (TextView) findViewById(R.id.information_brand_location_tv);
        enterTv = (TextView) findViewById(R.id.information_brand_enter_tv);
        enterTv.setOnClickListener(this);
        timeTv = (TextView) findViewById(R.id.information_brand_time_tv);
        commodityCountTv = (TextView) findViewById(R.id.information_brand_commodity_count_tv);
        newsCountTv = (TextView) findViewById(R.id.information_brand_news_tv);
        commentCountTv = (TextView) findViewById(R.id.information_brand_comment_count_tv);

        tabLayout = (TabLayout) findViewById(R.id.information_brand_tab_layout);
        contentPager = (ViewPager) findViewById(R.id.information_brand_vp);
    }

    private void setupTabs() {
        tabLayout.setupWithViewPager(contentPager);
        contentPager.setAdapter(pagerAdapter);
        // 调整选项卡
        TabLayoutUtils.adjustTabs(tabLayout, 15);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.collect_tv:
                // A tap before the detail reply arrives sends nothing.
                if (sid != null) {
                    requestData(145, sid);
                }
                break;
            case R.id.information_brand_enter_tv:
                StaticMallActivity.start(this,brand.getName(),brand.getWap());
                break;

            default:
                break;
        }
    }

    class BrandPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fills the activity's lists, so brandId must already be set: the first two fragments are
         * created with it.
         */
        public BrandPagerAdapter(FragmentManager fm) {
            super(fm);

            tabTitles.add("品牌动态");
            tabTitles.add("全部商品");
            tabTitles.add("品牌介绍");

            fragments.add(MakerInfoFragment.newInstance(brandId));
            fragments.add(BrandGoodsFragment.newInstance(brandId));
            fragments.add(BrandIntroduceFragment.newInstance());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager can return an existing fragment instead of the listed one; the
            // list entry is replaced and any brand data already received is applied again, so
            // later lookups by index reach the attached instance.
            Object item = super.instantiateItem(container, position);
            if (item != fragments.get(position)) {
                fragments.set(position, (BaseFragment) item);
                if (brand != null && position == 2) {
                    ((BrandIntroduceFragment) item).setDetails(brand);
                }
                if (brand != null && position == 1) {
                    ((BrandGoodsFragment) item).showCallDialog(brand.getTelephone());
                }
            }
            return item;
        }

        @Override
        public int getCount() {
            // Three, one per tab title.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
