/*
 * Shows a three-column grid of brands grouped under section titles and keeps the hosting
 * BlackChooseBrandsActivity informed about selections. onCreate reads the "by" and enable
 * arguments and registers on EventBus. onActivityCreated creates the presenter, then sends request
 * 661. onSuccess passes the 661 result to showBrands. showBrands flattens specials and brands into
 * items, gives them to the adapter, sets the selection limit and updates the activity. Taps
 * forward the brand and the current selection to the activity, which must be a
 * BlackChooseBrandsActivity because getActivity() is cast to it.
 */
package com.melvira.dealer.activity.black;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.black.adapter.BrandsAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.black.BrandsBean;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BrandsFragment2 extends BaseFragment implements OnItemClickListener {

    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;

    /**
     * Sent as the request parameter, passed along with every broadcast brand, and returned by
     * getBy.
     */
    private String by;
    private BrandsBean brands;
    private BrandsAdapter adapter;
    private boolean enabled; // 是否可以选品牌
    /**
     * Flattened rows: each title row followed by its brands. Null until the first 661 result
     * arrives.
     */
    private List<BrandsBean.ListBean> items;

    public static BrandsFragment2 newInstance(String by, boolean enabled) {
        Bundle args = new Bundle();
        BrandsFragment2 fragment = new BrandsFragment2();
        args.putString("by", by);
        args.putBoolean("is_enable", enabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        by = args.getString("by");
        enabled = args.getBoolean("is_enable");
        // Paired with unregister in onDestroy, so the subscription lasts for the whole fragment
        // lifecycle.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onLoginRedirect(Class fragment) {
        // Reloads only when the redirect names this class.
        if (fragment.equals(BrandsFragment2.class)) {
            loadBrands();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_black_choose_brands_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init() creates requestHelper and sets its view, so it has to run before loadBrands()
        // sends request 661.
        init();
        loadBrands();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadBrands() {
        // 661 is the code that onSuccess routes to showBrands.
        sendRequest(661, by);
    }

    @Override
    protected void init() {
        requestHelper = new BlackPresenter(getContext());
        requestHelper.setListener(this);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BrandsAdapter(getContext());
        // Decides whether the adapter shows selection state, taken from the is_enable argument.
        adapter.setShowSelected(enabled);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        // Title rows span the full width of the grid
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads this fragment's items by adapter position, so the adapter must hold this
                // same list. It gets it in showBrands.
                return items.get(position).isTitle() ? 3 : 1;
            }
        });
    }

    @Override
    protected void onSuccess(int code, BaseBean bean) {
        switch (code) {
            case 661:
                showBrands(bean);
                break;
        }
    }

    public String getBy() {
        return by;
    }

    private void showBrands(BaseBean<BrandsBean> bean) {
        brands = bean.getResult();
        buildItems();

        adapter.setItems(items);
        // brands.getNum() is used both as the adapter's maximum selection and as the activity's
        // brand limit.
        adapter.setMaxSelect(brands.getNum());
        ((BlackChooseBrandsActivity) getActivity()).updateSubmitButton(adapter.getSelectedItems());
        ((BlackChooseBrandsActivity) getActivity()).setBrandLimit(brands.getNum());
    }

    private void buildItems() {
        List<BrandsBean.ListBean> list = brands.getList();
        List<BrandsBean.SpecialBean> specials = brands.getSpecial();

        items = new ArrayList<>();
        // Example: specials A, B and brands b1(A), b2(B), b3(A) give [title A, b1, b3, title B,
        // b2]. A brand whose special_id matches no special is left out. A null special id throws
        // in equals.
        for (int i = 0; i < specials.size(); i++) {
            BrandsBean.SpecialBean special = specials.get(i);

            BrandsBean.ListBean titleBean = new BrandsBean.ListBean();
            titleBean.setTitle(true);
            titleBean.setSpecialTitle(special.getTitle());
            titleBean.setSpecial_id(special.getId());
            items.add(titleBean);

            for (int j = 0; j < list.size(); j++) {
                BrandsBean.ListBean brand = list.get(j);
                if (special.getId().equals(brand.getSpecial_id())) {
                    items.add(brand);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The selection is read before the activity is told about the tapped brand.
        List<BrandsBean.ListBean> selectedItems = adapter.getSelectedItems();

        BrandsBean.ListBean item = adapter.getItem(position);
        ((BlackChooseBrandsActivity) getActivity()).broadcastBrand(item, by);
        ((BlackChooseBrandsActivity) getActivity()).updateSubmitButton(selectedItems);

    }

    /**
     * Passes a brand from outside into the adapter's updateItem, so this grid can reflect changes
     * made elsewhere.
     */
    public void addBrand(BrandsBean.ListBean bean) {
        adapter.updateItem(bean);
    }
}
