/*
 * Fills a ViewFlipper with one inflated page per pair of entries, each page showing the tab title
 * and title of two consecutive entries. Rebinding clears the old pages first. A tap on any page
 * posts a ShowInformationEvent on the default EventBus.
 */
package com.melvira.dealer.mall.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.model.ShowInformationEvent;

import java.util.List;

public class FlipperHolder extends MallHolder {

    private ViewFlipper flipper;

    public FlipperHolder(View view) {
        super(view);
        flipper = view.findViewById(R.id.vf);
    }

    @Override
    public void bind(MallBean item) {
        List<MallBean.ListsBean> lists = item.getLists();
        flipper.removeAllViews();
        // Steps two entries at a time: 5 entries give pages at i = 0, 2 and 4, and the third page
        // has no partner.
        for (int i = 0; i < lists.size(); i += 2) {
            // With a null parent the layout's root attributes are not applied; the flipper gives
            // it default params on addView.
            View childView = LayoutInflater.from(context).inflate(R.layout.headlines_content_layout, null);

            TextView hintTv1 = childView.findViewById(R.id.hint_tv1);
            TextView contentTv1 = childView.findViewById(R.id.content_tv1);
            TextView hintTv2 = childView.findViewById(R.id.hint_tv2);
            TextView contentTv2 = childView.findViewById(R.id.content_tv2);

            hintTv1.setText(lists.get(i).getTabTitle());
            contentTv1.setText(lists.get(i).getTitle());

            // Checks that a second entry exists; for an odd count the last page hides its second
            // row with INVISIBLE, which keeps the row's space so the page height matches the
            // others.
            if (i + 1 <= lists.size() - 1) {
                hintTv2.setText(lists.get(i + 1).getTabTitle());
                contentTv2.setText(lists.get(i + 1).getTitle());
                hintTv2.setVisibility(View.VISIBLE);
                contentTv2.setVisibility(View.VISIBLE);
            } else {
                hintTv2.setVisibility(View.INVISIBLE);
                contentTv2.setVisibility(View.INVISIBLE);
            }

            // Every page posts the same ShowInformationEvent, which does not carry the tapped
            // entry.
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ShowInformationEvent());
                }
            });

            flipper.addView(childView);
        }
    }
}
