/*
 * Runs an image-based product search and shows the matches in a two-column grid. The image File
 * comes from the launching intent under searchImageKey; onCreate binds views, creates the camera
 * presenter, reads that file, then sends request 112 with it. The reply replaces the stored
 * results, which item clicks index into to open product details. Pull-to-refresh resends the same
 * search, and a back-to-top button appears once the grid scrolls past its first rows.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.HomeItemAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CaeraSearchBean;
import com.melvira.dealer.controller.CameraController;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.GridItemDecoration;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.List;

public class PictureSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers put the image File to search with.
     */
    public static String searchImageKey = "search_img_key";

    private File imageFile;



    private TopBarView topBar;

    private RecyclerView resultRecyclerView;

    private HomeItemAdapter adapter;

    private NoDataView noDataView;

    /**
     * Latest result list from request 112; item clicks look up product ids by position in it.
     */
    private List<CaeraSearchBean> results;

    private ImageView backTopView;

    private SmartRefreshLayout refreshLayout;

    @Override
    protected void handleResponse(int requestCode, BaseBean response) {

        switch (requestCode) {

            case 112:
                showResults(response);
                break;
        }
    }

    private void showResults(BaseBean<List<CaeraSearchBean>> response) {

        List<CaeraSearchBean> result = response.getResult();

        // A null result leaves the earlier results and views as they were; only the refresh
        // spinner is stopped below.
        if (result != null) {
            results = result;

            if (results.size() != 0) {
                adapter.setItems(results);
                refreshLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);

            } else {
                refreshLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }

        // Runs for every reply, null or not, so a pull-to-refresh does not stay spinning.
        refreshLayout.finishRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_search);
        initViews();
        initPresenter();
        initData();
        requestSearch();
    }

    private void initData() {

        Bundle extras = getIntent().getExtras();
        // Reads the File stored under searchImageKey; when it is absent, imageFile stays null and
        // the search is still sent with null.
        File file = (File)extras.get(searchImageKey);

        if (file != null) {

            imageFile = file;
        }
    }

    private void requestSearch() {

        requestData(112, imageFile);
    }

    @Override
    protected void initPresenter() {

        presenter = new CameraController(this);
        presenter.setListener(this);
    }

    private void initViews() {

        backTopView = findViewById(R.id.mall_back_top_iv);
        backTopView.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refresh_layout);

        topBar = findViewById(R.id.picture_search_top_bar);

        resultRecyclerView = findViewById(R.id.picture_search_rv);
        resultRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Item spacing of 5dp, converted to pixels for this screen, spread over 2 columns.
        resultRecyclerView.addItemDecoration(new GridItemDecoration(ScreenUtils.dpToPx(this, 5f), 2));
        adapter = new HomeItemAdapter(this);
        resultRecyclerView.setAdapter(adapter);

        noDataView = findViewById(R.id.picture_search_no_data);

        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProductDetailsActivity.start(PictureSearchActivity.this, results.get(position).getId());
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                requestSearch();
            }
        });

        resultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because GridLayoutManager extends LinearLayoutManager. With 2
                // columns, positions 10 and 11 share row 5, so the button appears only once row 6
                // (position 12) is the first visible row.
                int firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (firstVisible > 10) {

                    backTopView.setVisibility(View.VISIBLE);

                } else {

                    backTopView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.mall_back_top_iv:
                // Jumps without animation to the first result.
                resultRecyclerView.scrollToPosition(0);
                break;
        }
    }
}
