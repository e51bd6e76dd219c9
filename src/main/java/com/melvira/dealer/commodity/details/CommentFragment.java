/*
 * Shows a product's reviews in a paged list with pull-to-refresh and load-more, and opens review
 * pictures in a full-screen image viewer. The host passes an id through setProductId, which starts
 * loading page 1. A pull-to-refresh resets to page 1 and a load-more advances page; both send
 * request 48 through sendRequest. Replies come back to onSuccess, which hands request 48 to
 * onCommentListLoaded, where the shared page field decides whether to replace the list or append
 * to it. Replies must arrive after onCreateView, because onCommentListLoaded uses the adapter and
 * layouts built there.
 */
package com.melvira.dealer.commodity.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.CommentListAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CommentListBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.controller.CommodityDetailsController;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.utils.ImageWatcherHelper;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.NoDataView;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class CommentFragment extends BaseFragment implements ImageWatcher.OnPictureLongPressListener, MessagePicturesLayout.OnPictureClickListener {
	private int whiteColor, mainColor;
	private RecyclerView commentRecyclerView;
	private CommentListAdapter commentAdapter;
	private ImageWatcherHelper imageWatcherHelper;
	private ImageWatcher imageWatcher;
	private SmartRefreshLayout refreshLayout;
	private NoDataView noDataView;
	private String productId;
	/**
	 * pageStart stays 0 in this file and is sent unchanged with every request, while page counts
	 * up from 1.
	 */
	private int pageStart = 0;
	private int page = 1;

	public static CommentFragment newInstance() {
		return new CommentFragment();
	}

	@Override
	protected void onSuccess(int what, BaseBean result) {
		// Only request code 48 is handled; replies for any other code are ignored.
		switch (what) {
			case 48:
				onCommentListLoaded(result);
				break;
			default:
				break;
		}
	}

	/**
	 * On page 1 the result replaces the adapter's items, and an empty result swaps the list for
	 * the no-data view. On later pages a non-empty result is appended, while an empty one stops
	 * further load-more and shows a toast.
	 */
	private void onCommentListLoaded(BaseBean<List<CommentListBean>> result) {
		List<CommentListBean> list = result.getResult();
		if (page == 1) {

			if (list.size() != 0) {
				commentAdapter.setItems(list);
				commentRecyclerView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			} else {
				commentRecyclerView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}

			refreshLayout.finishRefresh();
			// Re-enables load-more after an earlier page ran out, so a refresh that follows an
			// empty page 3 can page forward again.
			refreshLayout.resetNoMoreData();
		} else {
			if (list.size() != 0) {
				commentAdapter.addItems(list);
				refreshLayout.finishLoadmore();
			} else {
				refreshLayout.finishLoadmoreWithNoMoreData();
				showToast("暂无更多数据");
			}
		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment, null);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		// Runs in onActivityCreated, after onCreateView; registering this fragment as the listener
		// is what routes replies to onSuccess.
		requestHelper = new CommodityDetailsController(getContext());
		requestHelper.setListener(this);
	}

	private void initViews(View view) {
		// The cast requires the host to be ProductDetailsActivity, and the top padding equals the
		// bar height that activity reports.
		view.setPadding(0, ((ProductDetailsActivity) getActivity()).getTopBarHeight(), 0, 0);
		whiteColor = getResources().getColor(R.color.white);
		mainColor = getResources().getColor(R.color.mainColor);

		commentRecyclerView = (RecyclerView) view.findViewById(R.id.comment_rv);
		commentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		commentAdapter = new CommentListAdapter(getContext());
		commentAdapter.setPicturesListener(this);
		commentRecyclerView.setAdapter(commentAdapter);

		imageWatcherHelper = new ImageWatcherHelper(getActivity());
		imageWatcher = imageWatcherHelper.getImageWatcher();

		refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.commodity_comment_smart_refresh);
		noDataView = (NoDataView) view.findViewById(R.id.no_data_view);

		refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
			// load the next page
			@Override
			public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
				// Example: after page 1 has loaded, a load-more asks for page 2; if page 2 comes
				// back empty, page stays at 2 and onCommentListLoaded ends load-more.
				page++;
				sendRequest(48, productId, pageStart, page);
			}

			// reload from the first page
			@Override
			public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
				page = 1;
				loadFirstPage();
			}
		});
	}

	private void loadFirstPage() {
		page = 1;
		sendRequest(48, productId, pageStart, page);
	}

	@Override
	public void onPictureLongPress(ImageView iv, String uri, int position) {
	}

	@Override
	public void showImage(ImageView i, List<ImageView> imageList, List<String> urlList) {
		// Reached through setPicturesListener on the adapter; the tapped view, its sibling views
		// and the URLs go to the watcher obtained from ImageWatcherHelper.
		imageWatcher.show(i, imageList, urlList);
	}

	@Override
	public void onImagePreview(int height, List<String> urlList, FullImageInfo fullImageInfo) {
	}

	public void setProductId(String id) {
		// Only the first non-empty id is kept; later calls keep that id but still reload from page
		// 1.
		if (productId == null || productId.equals("")) {
			this.productId = id;
		}
		loadFirstPage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the helper created in initViews, which also owns the watcher used by showImage.
		imageWatcherHelper.release();
	}
}
