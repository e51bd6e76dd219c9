/*
 * Shows a brand's about text and a vertical list of about images. Both come from a details object
 * handed in through setDetails; nothing is loaded here. setDetails and initViews each check
 * whether the other has already run, using details and imageAdapter as the two readiness flags.
 * Whichever of the two runs second fills the views.
 */
package com.melvira.dealer.fragment.information.brand;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.InformationBrandDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.view.ExpandableTextView;

public class BrandIntroduceFragment extends BaseFragment {
    private ExpandableTextView expandableText;
    private TextView aboutText;
    private RecyclerView aboutRecyclerView;
    private AboutImageAdapter imageAdapter;
    private InformationBrandDetailsBean details;

    public static BrandIntroduceFragment newInstance() {
        return new BrandIntroduceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brand_introduce_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * May come before or after the view is created; the views are filled as soon as both exist.
     */
    public void setDetails(InformationBrandDetailsBean details) {
        this.details = details;
        // imageAdapter is set only in initViews, so a non-null value means the views are ready.
        // Otherwise the stored details are shown later by initViews.
        if (imageAdapter != null) {
            showDetails();
        }
    }

    private void initViews(View view) {
        expandableText = view.findViewById(R.id.expand_text_view);
        aboutText = view.findViewById(R.id.expandable_text);
        aboutRecyclerView = view.findViewById(R.id.about_rv);
        aboutRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        imageAdapter = new AboutImageAdapter(getContext());
        aboutRecyclerView.setAdapter(imageAdapter);

        // Covers the case where setDetails ran before the view existed.
        if (details != null) {
            showDetails();
        }
    }

    private void showDetails() {
        // Prefixes four tab characters to the about text before showing it.
        expandableText.setText("\t\t\t\t" + details.getAbout());
        imageAdapter.setItems(details.getAbout_imgs());
    }

    /**
     * Row adapter for the image URLs. Each row is a bare ImageView created in code, with no layout
     * file.
     */
    class AboutImageAdapter extends BaseListAdapter<String> {
        public AboutImageAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(BrandIntroduceFragment.this.getContext());
            return new ImageViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String s = items.get(position);
            ImageView icon = ((ImageViewHolder) holder).imageView;
            // Params are set on every bind, so each row fills the list's width and takes the
            // height of its content.
            icon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageLoader.displayImage(s + ApiEndpoints.width585Suffix, icon);
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                // The cast holds because onCreateViewHolder always passes an ImageView as the item
                // view.
                imageView = (ImageView) itemView;
            }
        }
    }
}
