/*
 * Shows the goods of one flash-sale session in a pull-to-refresh list with a back-to-top button.
 * newInstance passes a tab key and the session's ListsBean through the arguments.
 * onActivityCreated builds the FlashSaleRequest helper and sends request 307 with the key, and
 * each refresh sends it again. A successful 307 response goes to showGoods, which places a header
 * entry with the session's start and end before the goods, or shows the no-data view when there
 * are no goods. Tapping an item opens its product details.
 */
package com.melvira.dealer.fragment.flashsale;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.FlashSaleAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.FlashSaleBean;
import com.melvira.dealer.bean.FlashSaleGoodsBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.controller.FlashSaleRequest;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class FlashSaleFragment extends BaseFragment implements View.OnClickListener,OnItemClickListener {

    private static final String KEY = "";
    private static final String DATA_BEAN = "bean";
    private FlashSaleAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView goodsRv;
    private String tabKey = "";
    private NoDataView noDataView;
    private ImageView backTopIv;
    /**
     * Session info from the arguments; its start and end fill the header entry in showGoods.
     */
    private FlashSaleBean.ListsBean saleInfo;

    /**
     * Both values are stored with putSerializable, so the ListsBean must be Serializable. onCreate
     * reads them back under the same keys.
     */
    public static FlashSaleFragment newInstance(String key, FlashSaleBean.ListsBean bean) {
        Bundle args = new Bundle();
        args.putSerializable(KEY, key);
        args.putSerializable(DATA_BEAN, bean);
        FlashSaleFragment fragment = new FlashSaleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only request 307 is handled; other codes are ignored.
     */
    @Override
    protected void onSuccess(int requestCode, BaseBean bean) {
        switch (requestCode) {
            case 307: {
                showGoods(bean);
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        tabKey = bundle.getString(KEY);
        saleInfo = ((FlashSaleBean.ListsBean) bundle.getSerializable(DATA_BEAN));
    }

    /**
     * 绑定视图的方法
     *
     * @return 返回一个要绑定的布局
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flash_sale_layout, null);
        initViews(view);
        return view;
    }

    /**
     * init must run before the first sendRequest so that the request helper and its listener are
     * in place. The request loads the goods for tabKey.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        //刷新
        sendRequest(307, tabKey);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void init() {
        requestHelper = new FlashSaleRequest(getContext());
        requestHelper.setListener(this);
    }

    /**
     * 视图初始化
     *
     * @param view
     */
    private void initViews(View view) {
        backTopIv = view.findViewById(R.id.mall_back_top_iv);
        backTopIv.setOnClickListener(this);

        noDataView = view.findViewById(R.id.no_data_view);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        goodsRv = view.findViewById(R.id.rv);
        goodsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FlashSaleAdapter(getContext());
        goodsRv.setAdapter(adapter);
        adapter.setClickListener(this);
        // Only pull-to-refresh is enabled; the list has no paging.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                sendRequest(307, tabKey);
            }
        });
        // Shows the back-to-top button once the first visible row is past position 20: position 21
        // shows it and position 20 hides it. The check runs on every scroll event, so the button
        // follows the list in both directions.
        goodsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                if (pastVisibleItems > 20) {
                    backTopIv.setVisibility(View.VISIBLE);
                } else {
                    backTopIv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Any clicked view id opens the product details for the goods id the adapter reports at that
     * position.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            default: {
                ProductDetailsActivity.start(getContext(), adapter.getGoodsId(position));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Jumps straight to the first row without animation.
            case R.id.mall_back_top_iv: {
                goodsRv.scrollToPosition(0);
                break;
            }
        }
    }

    /**
     * The server time from the response is given to the adapter before the items are set.
     */
    private void showGoods(BaseBean<FlashSaleGoodsBean> bean) {
        FlashSaleGoodsBean goodsBean = bean.getResult();
        adapter.setCurrentTime(goodsBean.getTime());
        List<FlashSaleGoodsBean.GoodsBean> goods = goodsBean.getGoods();
        if (goods != null && goods.size() != 0) {
            // The header entry carries only the session's start and end times from saleInfo. It is
            // inserted at index 0 of the response list itself, so 5 goods become 6 adapter items
            // with the header first.
            FlashSaleGoodsBean.GoodsBean  headerBean=new FlashSaleGoodsBean.GoodsBean();
            headerBean.setStartTime(saleInfo.getStart());
            headerBean.setEndTime(saleInfo.getEnd());
            goods.add(0,headerBean);
            adapter.setItems(goods);
            goodsRv.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            goodsRv.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
        // Ends the refresh animation for both outcomes.
        refreshLayout.finishRefresh();
    }
}
