/*
 * Shows a two-pane category browser: the top-level categories on the left and the children of the
 * selected one on the right. onActivityCreated creates the controller and sends request 35.
 * BaseFragment.onResponse then calls onSuccess, and showCategories selects the first entry and
 * fills the right pane through onItemClick. The top bar is pushed below the status bar, and three
 * icons open the scanner, search and message center.
 */
package com.melvira.dealer.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.CategoryAdapter;
import com.melvira.dealer.adapter.CategoryAdapter2;
import com.melvira.dealer.activity.SearchActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CategoryBean;
import com.melvira.dealer.controller.CategoryController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.StatusBarUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CategoryFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {

    /**
     * Holds the same camera permission and request code 100 as the base class fields, but kept
     * separately here.
     */
    String[] cameraPermissions = {Manifest.permission.CAMERA};
    private final int cameraRequestCode = 100;

    private CategoryAdapter2 leftAdapter;
    private CategoryAdapter subAdapter;

    private RecyclerView leftRecycler;
    private RecyclerView subRecycler;

    private LinearLayout searchLayout;

    private ImageView scannerIcon;
    private ImageView messageIcon;

    private View topBar;

    private List<CategoryBean> categories;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    protected void onSuccess(int status, BaseBean bean) {
        // 35 is the number loadCategories passes to sendRequest, and any other status is ignored.
        switch (status){
            case 35:
                showCategories(bean);
                break;
        }
    }

    private void showCategories(BaseBean<List<CategoryBean>> bean) {
        categories = bean.getResult();
        // A null or empty result leaves the left adapter's old items in place, yet the first entry
        // is still selected and loaded below.
        if (categories != null && categories.size() != 0){
            leftAdapter.setItems(categories);
        }
        leftAdapter.selectCategory(0);
        onItemClick(null,0 );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_layout, null);
        initViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must come first, because sendRequest dispatches through the requestHelper that init
        // assigns.
        init();
        loadCategories();
    }

    private void loadCategories() {
        sendRequest(35);
    }

    @Override
    protected void init() {
        requestHelper = new CategoryController(getContext());
        requestHelper.setListener(this);
    }

    private void initViews(View view) {
        topBar = view.findViewById(R.id.home_top_bar);
        // setTopMargin casts the bar's layout params to LinearLayout.LayoutParams, so the top
        // bar's parent must be a LinearLayout.
        setTopMargin(topBar);

        scannerIcon = (ImageView) view.findViewById(R.id.category_scanner_iv);
        scannerIcon.setOnClickListener(this);

        searchLayout = (LinearLayout) view.findViewById(R.id.category_search_ll);
        searchLayout.setOnClickListener(this);

        messageIcon = (ImageView) view.findViewById(R.id.category_message_tv);
        messageIcon.setOnClickListener(this);

        leftRecycler = (RecyclerView) view.findViewById(R.id.category_left_rv);
        leftRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        leftAdapter = new CategoryAdapter2(getContext());
        leftAdapter.setClickListener(this);
        leftRecycler.setAdapter(leftAdapter);

        subRecycler = (RecyclerView) view.findViewById(R.id.sub_category_container);
        subRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        subAdapter = new CategoryAdapter(getContext());
        subRecycler.setAdapter(subAdapter);

    }

    public void setTopMargin(View topBar) {
        int statusHeight = StatusBarUtils.getStatusBarHeight(getContext());
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        // The top margin equals the status bar height, so the bar starts just below the status
        // bar.
        lp.topMargin = statusHeight;
        topBar.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category_scanner_iv:
                // The scanner opens only when the camera permission is already granted; otherwise
                // EasyPermissions asks for it with code 100.
                if (EasyPermissions.hasPermissions(getContext(), cameraPermissions)) {
                    openScanner();
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.permission_camera_need), cameraRequestCode, cameraPermissions);
                }
                break;
            case R.id.category_search_ll:
                openSearch();
                break;
            case R.id.category_message_tv:
                openMessageCenter();
                break;
        }
    }

    private void openSearch() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int childPosition) {
        leftAdapter.selectCategory(childPosition);
        subAdapter.setItems(leftAdapter.getChildren(childPosition));
    }
}
