/*
 * Hosts two child pages, an HTML description and a parameter list, under a pair of tab labels and
 * swaps between them in one container. initTabs builds both fragments in a fixed order, index 0
 * for the web page and index 1 for parameters, colours the first label as selected and shows it.
 * onClick recolours the labels and calls switchTab with the matching index. setHtmlData feeds the
 * same two fragments, which may not have views yet, because the parameter page is only added when
 * its tab is first selected.
 */
package com.melvira.dealer.commodity.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.CommodityHtmlBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.fragment.BaseFragment;

import java.util.ArrayList;

public class DetailsFragment extends BaseFragment implements View.OnClickListener {
	private TextView detailsTab, paramsTab;
	private FrameLayout detailsContainer;
	/**
	 * The index order here is shared by initTabs, onClick and setHtmlData.
	 */
	private ArrayList<BaseFragment> tabFragments;
	private BaseFragment currentFragment;

	public static DetailsFragment newInstance() {
		return new DetailsFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.commodity_details_parent_fragment_layout, null);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(View view) {
		view.setPadding(0, ((ProductDetailsActivity) getActivity()).getTopBarHeight(), 0, 0);

		detailsTab = (TextView) view.findViewById(R.id.commodity_details_tv);
		detailsTab.setOnClickListener(this);

		paramsTab = (TextView) view.findViewById(R.id.commodity_params_tv);
		paramsTab.setOnClickListener(this);

		detailsContainer = (FrameLayout) view.findViewById(R.id.commodity_details_container_fl);

		initTabs();
	}

	private void initTabs() {
		tabFragments = new ArrayList<>();
		tabFragments.add(DetailsWebFragment.newInstance());
		tabFragments.add(ParamsFragment.newInstance());

		detailsTab.setTextColor(getResources().getColor(R.color.mainColor));
		paramsTab.setTextColor(getResources().getColor(R.color.fontDarkGrey));

		switchTab(tabFragments.get(0));
	}

	/**
	 * Fragments are hidden rather than replaced, so each one keeps its view and state once it has
	 * been added. Selecting the tab that is already shown does nothing.
	 */
	private void switchTab(BaseFragment fragment) {
		if (currentFragment == null) {
			//第一次添加
			currentFragment = fragment;
			getChildFragmentManager().beginTransaction().add(R.id.commodity_details_container_fl, currentFragment).commit();
		} else if (fragment != currentFragment) {
			//之后切换
			if (!fragment.isAdded()) {
				//如果未被添加,先隐藏当前的fragment,再添加切换的fragment
				getChildFragmentManager().beginTransaction()
						.hide(currentFragment)
						.add(R.id.commodity_details_container_fl, fragment)
						.commit();
			} else {
				//如果已经被添加,隐藏当前fragment,展示切换的fragment
				getChildFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
			}
			// Updated only when the fragment changes, so the next switch hides the correct page.
			currentFragment = fragment;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.commodity_details_tv:
				detailsTab.setTextColor(getResources().getColor(R.color.mainColor));
				paramsTab.setTextColor(getResources().getColor(R.color.fontDarkGrey));
				switchTab(tabFragments.get(0));
				break;
			case R.id.commodity_params_tv:
				detailsTab.setTextColor(getResources().getColor(R.color.fontDarkGrey));
				paramsTab.setTextColor(getResources().getColor(R.color.mainColor));
				switchTab(tabFragments.get(1));
				break;
		}
	}

	/**
	 * Needs onCreateView to have run, because tabFragments is built in initTabs. The children
	 * store the data until their own views exist.
	 */
	public void setHtmlData(CommodityHtmlBean commodityHtml) {
		DetailsWebFragment webFragment = (DetailsWebFragment) tabFragments.get(0);
		ParamsFragment paramsFragment = (ParamsFragment) tabFragments.get(1);

		webFragment.loadHtml(commodityHtml.getBody());
		paramsFragment.setAttrs(commodityHtml.getAttrs());
	}
}
