/*
 * Shows the sample subsidy balance, its validity period and a paged list of entries.
 * loadFirstPage() sends request 36 for page 1, and load-more sends the next page. handleResponse()
 * passes 36 to showSamples(), which updates the header and then replaces or appends list items
 * depending on the page. The login redirect reloads page 1, and EventBus registration lasts from
 * onCreate() to onDestroy().
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.SampleAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.SampleBean;
import com.melvira.dealer.controller.PagedSampleController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description : 样品补贴界面
 */
public class SampleSubsidiesActivity extends BaseActivity implements OnItemClickListener {

    private TextView validityText, balanceText;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private SampleAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The page number is 1-based; showSamples() uses page 1 to decide between replacing and
     * appending.
     */
    private int page = 1;

    @Override
    protected void handleResponse(int requestCode, BaseBean data) {
        switch (requestCode) {
            case 36:
                showSamples(data);
                break;

            default:
                break;
        }
    }

    private void showSamples(BaseBean<SampleBean> data) {
        SampleBean result = data.getResult();
        SampleBean.InfoBean info = result.getInfo();
        // The header changes only when info is present; otherwise it keeps its earlier text. For
        // example, a balance of 12.5 shows "¥12.5".
        if (info != null) {
            balanceText.setText("¥" + info.getBalance());
            // Shows the start and end as "有效期: <sdate>至<edate>".
            validityText.setText("有效期: " + info.getSdate() + "至" + info.getEdate());
        }

        List<SampleBean.ListBean> lists = result.getLists();
        if (page == 1) {
            // An empty first page swaps the list for the empty view instead of clearing the
            // adapter.
            if (lists == null || lists.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setItems(lists);
                LogUtils.log(adapter.getItemCount()+"");
            }
            // Re-enables load-more after an earlier page had ended the list, then ends the
            // refresh.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (lists == null || lists.size() == 0) {
                // An empty later page stops load-more until the next page-1 result resets it.
                refreshLayout.finishLoadmoreWithNoMoreData();
                Toast.makeText(SampleSubsidiesActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            } else {
                adapter.addItems(lists);
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews() creates the views and the adapter before the first request in
        // loadFirstPage(). The presenter is created just before that request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_ubsidies);
        initViews();
        initPresenter();
        loadFirstPage();
        // The registration made here is removed in onDestroy().
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoginRedirect(Class cls) {
        if (cls.equals(SampleSubsidiesActivity.class)) {
            // Reloads from page 1 when the login redirect names this screen.
            loadFirstPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadFirstPage() {
        // Resets to the first page; the result replaces the list in showSamples().
        page = 1;
        requestData(36, page);
    }

    @Override
    protected void initPresenter() {
        presenter = new PagedSampleController(this, SampleSubsidiesActivity.class);
        presenter.setListener(this);
    }

    private void initViews() {
        emptyView = (LinearLayout)findViewById(R.id.no_data_view);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.sample_smart_refresh);
        validityText = (TextView) findViewById(R.id.sample_date_tv);
        balanceText = (TextView) findViewById(R.id.sample_money_tv);
        recyclerView = (RecyclerView) findViewById(R.id.sample_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Moves to the next page before requesting it; showSamples() then appends the
                // result.
                page++;
                requestData(36, page);
            }
        });
        adapter = new SampleAdapter(this);

        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
