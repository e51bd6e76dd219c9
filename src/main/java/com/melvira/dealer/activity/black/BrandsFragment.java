/*
 * Shows one brand section: a title and an image from the BrandsTitleBean passed in the arguments,
 * above a paged list of content items loaded with command 773. A refresh resets page to 1, and
 * load-more advances it before sending the same command with the title's id. showContents then
 * reads page to decide whether to replace the list or append to it. Tapping an item opens
 * EventListActivity with the section id and the item id.
 */
package com.melvira.dealer.activity.black;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.EventListActivity;
import com.melvira.dealer.activity.black.adapter.BrandsContentAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.black.BrandsContentBean;
import com.melvira.dealer.bean.black.BrandsTitleBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class BrandsFragment extends BaseFragment implements OnItemClickListener {
    /**
     * Read from the arguments in onCreate and used by initViews, every request and every item
     * click, so the fragment must be created through newInstance.
     */
    private BrandsTitleBean titleBean;
    private RecyclerView recyclerView;
    private BrandsContentAdapter adapter;

    private TextView titleView;
    private ImageView imageView;
    private SmartRefreshLayout refreshLayout;
    private int page = 1;

    public static BrandsFragment newInstance(BrandsTitleBean titleBean) {
        Bundle bundle = new Bundle();
        BrandsFragment fragment = new BrandsFragment();
        // The bean is stored as a Serializable, so the section is rebuilt from the arguments
        // whenever the fragment is re-created.
        bundle.putSerializable("bean", titleBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBean = (BrandsTitleBean) getArguments().getSerializable("bean");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_black_brands_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run before loadFirstPage, because it creates the requestHelper and registers
        // this fragment as its listener.
        init();
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;
        // The title's id and the page go out as strings, in the order handle reads them for 773:
        // id then page.
        sendRequest(773, titleBean.getId(), page + "");
    }

    @Override
    protected void init() {
        requestHelper = new BlackPresenter(getContext());
        requestHelper.setListener(this);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        titleView = view.findViewById(R.id.title);
        imageView = view.findViewById(R.id.img);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        adapter = new BrandsContentAdapter(getContext());
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        titleView.setText(titleBean.getTitle());
        ImageLoader.getInstance(getContext()).displayImage(titleBean.getImg()+ ApiEndpoints.descSuffix, imageView);
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // After page 1, load-more sends page "2" for the same section id, and the reply is
                // appended.
                page++;
                sendRequest(773, titleBean.getId(), page + "");
            }

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
    }

    @Override
    protected void onSuccess(int cmd, BaseBean response) {
        switch (cmd) {
            case 773:
                showContents(response);
                break;
        }
    }

    private void showContents(BaseBean<List<BrandsContentBean>> response) {
        List<BrandsContentBean> result = response.getResult();
        // Unlike the balance list, there is no separate empty view here. An empty first page goes
        // to setItems as it is.
        if (page == 1) {
            adapter.setItems(result);
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            // An empty later page marks the end of data. page keeps its advanced value, and
            // load-more stays off until a refresh calls resetNoMoreData.
            if (result.size() != 0) {
                adapter.addItems(result);
                refreshLayout.finishLoadmore();
            } else {
                Toast.makeText(context, "暂无更多数据", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }

    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes the adapter's current items, so after a refresh it refers to the new
        // page-1 list.
        BrandsContentBean bean = adapter.getItem(position);
        //start EventListActivity
        EventListActivity.startWithIds(getContext(), "黑卡专属", titleBean.getId(), bean.getId());
    }
}
