/*
 * Shows share material for the item whose id comes in the intent extra. Request 577 loads the
 * share info, and its first entry sets the title, supplies the image URLs listed in the
 * RecyclerView and is passed to the share popup. The share button opens that popup anchored to the
 * tapped view. Each row is a full-width ImageView loaded with Picasso. When its bitmap arrives,
 * the row is resized to the bitmap's aspect ratio at screen width.
 */
package com.melvira.dealer.activity.appstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.appstore.AppShareBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.share.SharePopup;
import com.zenvidex.imlib.util.AppContextHolder;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

public class ShareGetCommissionActivity extends BaseActivity implements View.OnClickListener {
    private TopBarView topBarView;
    private RecyclerView recyclerView;
    private String shareId;
    private StyleAdapter styleAdapter;
    private TextView shareTv;
    private SharePopup shareDialog;
    /**
     * First info entry of the latest 577 reply; the popup is given the same object.
     */
    private AppShareBean.InfoBean shareInfo;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ShareGetCommissionActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_get_commission_layout);
        bindViews();
        // readIntent reads the id extra before loadShareInfo sends it. A missing extra sends null.
        readIntent();
        initPresenter();
        loadShareInfo();
    }

    private void readIntent(){
        shareId = getIntent().getStringExtra("id");
    }

    private void loadShareInfo() {
        requestData(577,shareId);
    }

    @Override
    protected void initPresenter() {
        presenter = new AppStoreRequester(this);
        presenter.setListener(this);
    }

    private void bindViews(){
        topBarView = findViewById(R.id.top_bar_view);
        recyclerView = findViewById(R.id.rv);
        shareTv = findViewById(R.id.share_tv);
        shareTv.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        styleAdapter = new StyleAdapter(this);
        recyclerView.setAdapter(styleAdapter);
        // Created here so that showShareInfo can hand it the share info.
        shareDialog = new SharePopup(this);
    }

    @Override
    protected void handleResponse(int what, BaseBean bean) {
        switch (what){
            case 577:
                showShareInfo(bean);
                break;
        }
    }

    private void showShareInfo(BaseBean<AppShareBean> bean) {
        // Only the first info entry is used, so the reply's info list must not be empty.
        shareInfo = bean.getResult().getInfo().get(0);
        topBarView.setTitleText(shareInfo.getTitle());
        styleAdapter.setItems(shareInfo.getShare_style());
        shareDialog.setShareInfo(shareInfo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.share_tv:
                // The popup has share info only if showShareInfo has already run.
                shareDialog.show(view);
                break;
        }
    }
    /**
     * Lists image URL strings, held in the inherited items list.
     */
    class StyleAdapter extends BaseListAdapter<String> {
        public StyleAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code, with no layout file. The holder sets their size and scaling.
            ImageView imageView = new ImageView(ShareGetCommissionActivity.this);
            return new ImageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ImageHolder)holder).loadImage(items.get(position));
        }

        class ImageHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            public ImageHolder(View itemView) {
                super(itemView);
                imageView = (ImageView)itemView;
                // Full width, with the height following the content until the bitmap arrives.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            public void loadImage(String url){
                // Each URL gets descSuffix appended before loading. The target is a field so the
                // holder keeps a strong reference to it, because Picasso holds targets only
                // weakly.
                Picasso.with(ShareGetCommissionActivity.this).load(url + ApiEndpoints.descSuffix).into(imageTarget);
            }

            private Target imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Width over height. Example: a 1080x540 bitmap gives 2.0, so on a
                    // 1080-pixel-wide screen the row becomes 540 pixels tall.
                    float aspectRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight() * 1.0f;
                    final float imageHeight = ScreenUtils.getScreenWidth(ShareGetCommissionActivity.this) / aspectRatio;

                    // The resize and the bitmap are applied in one runnable posted to mainHandler.
                    AppContextHolder.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The cast expects the params by now to be RecyclerView.LayoutParams,
                            // which RecyclerView puts in place once the row is attached.
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) imageView.getLayoutParams();
                            layoutParams.height = (int) imageHeight;
                            imageView.setLayoutParams(layoutParams);

                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };
        }
    }
}
