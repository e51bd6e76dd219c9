/*
 * Shows a product description inside a scrolling web view, with a back-to-top button that appears
 * after scrolling down. loadHtml may be called before the view exists: it keeps the raw data in
 * pendingHtmlData, and initViews replays it once the web view has been found. The body is wrapped
 * in a fixed head that sets a device-width viewport and caps image width at 100%.
 */
package com.melvira.dealer.commodity.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnScrollListener;
import com.melvira.dealer.view.ScrollWebView;

public class DetailsWebFragment extends BaseFragment implements View.OnClickListener {
	private ScrollWebView webView;
	private String htmlHead;
	private String htmlBody;
	private String htmlTail;
	private RelativeLayout rootView;
	private ImageView backTopView;
	private String pendingHtmlData;

	public static DetailsWebFragment newInstance() {
		return new DetailsWebFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_commodity_details_layout, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		webView = (ScrollWebView) view.findViewById(R.id.wv);
		rootView = (RelativeLayout) view.findViewById(R.id.root_view);
		backTopView = (ImageView) view.findViewById(R.id.commodity_details_back_top_iv);
		backTopView.setOnClickListener(this);
		if (pendingHtmlData != null) {
			loadHtml(pendingHtmlData);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void loadHtml(String htmlData) {
		htmlHead = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style><title></title></head><body>";
		// Html.fromHtml decodes entities and drops tags, so the web view receives the text of
		// htmlData; escaped markup such as &lt;img&gt; comes out as real tags.
		htmlBody = Html.fromHtml(htmlData).toString();
		htmlTail = "</body></html>";
		pendingHtmlData = htmlData;
		// Before onCreateView the web view is null; the stored data is loaded once the views exist.
		if (webView != null) {
			webView.loadData(htmlHead + htmlBody + htmlTail, "text/html", "utf-8");

			// show the back-to-top button once scrolled down
			webView.setIScrollChangedListener(new OnScrollListener() {
				@Override
				public void onScrolled(int l, int t, int oldl, int oldt) {
					// Example: a vertical offset of 250 shows the button, while an offset of 200
					// or less hides it.
					if (t > 200) {
						backTopView.setVisibility(View.VISIBLE);
					} else {
						backTopView.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyWebView(rootView, webView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.commodity_details_back_top_iv:
				// Only the vertical position is reset; both coordinates go to 0.
				webView.scrollTo(0, 0);
				break;
		}
	}
}
