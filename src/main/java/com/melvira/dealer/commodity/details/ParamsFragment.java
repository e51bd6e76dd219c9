/*
 * Lists a product's attribute entries in a RecyclerView with a one-pixel gap around each item. The
 * list arrives through setAttrs, possibly before this fragment's view exists, and is handed to the
 * adapter only when initViews runs.
 */
package com.melvira.dealer.commodity.details;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.CommodityParamsAdapter;
import com.melvira.dealer.bean.CommodityHtmlBean;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.utils.MyLinearLayoutManager;

import java.util.List;

public class ParamsFragment extends BaseFragment {
	private RecyclerView paramsRecyclerView;
	private CommodityParamsAdapter paramsAdapter;
	private List<CommodityHtmlBean.AttrsBean> attrs;

	public static ParamsFragment newInstance() {
		return new ParamsFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_commodity_params, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		paramsRecyclerView = (RecyclerView) view.findViewById(R.id.commodity_params_rv);
		paramsRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
		paramsAdapter = new CommodityParamsAdapter(getContext());
		paramsRecyclerView.addItemDecoration(new SpacingDecoration());
		paramsRecyclerView.setAdapter(paramsAdapter);
		// Uses whatever setAttrs stored beforehand. If nothing has been set yet, attrs is null at
		// this point.
		paramsAdapter.setItems(attrs);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	class SpacingDecoration extends RecyclerView.ItemDecoration {

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// One pixel on every side, so neighbouring items end up two pixels apart.
			outRect.set(1, 1, 1, 1);
		}
	}

	public void setAttrs(List<CommodityHtmlBean.AttrsBean> attrs) {
		// Only stores the reference; the adapter reads it when the view is next built in
		// initViews.
		this.attrs = attrs;
	}
}
