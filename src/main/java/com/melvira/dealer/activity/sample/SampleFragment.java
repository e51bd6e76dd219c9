/*
 * Shows a paged list of sample vouchers for one id and runs the image upload for a chosen voucher.
 * Request 254 loads a page through SampleController: refresh restarts at page 1, load-more asks
 * for the next page, and handleSampleList replaces or appends rows. Tapping a row's action button
 * records its position and either starts a photo pick or opens CheckPhotoActivity. Each picked
 * photo is sent as request 150, and each 150 response sends request 259 with the uploaded path for
 * the recorded row. The fragment stays registered with EventBus from onCreate until onDestroy.
 */
package com.melvira.dealer.activity.sample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.sample.SampleListBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.controller.SampleController;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.BitmapUtils;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 试用品提货券页面
 */

public class SampleFragment extends BaseFragment implements OnItemClickListener {
    /**
     * The key "id" must match the one readArguments reads in onCreate.
     */
    public static SampleFragment newInstance(String sampleId) {
        Bundle bundle = new Bundle();
        SampleFragment fragment = new SampleFragment();
        bundle.putString("id", sampleId);
        fragment.setArguments(bundle);

        return fragment;
    }

    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;
    private RecyclerView recyclerView;
    private SampleAdapter adapter;
    /**
     * Row whose action button was last tapped. The upload responses read it later, so it must
     * still point at the same row when they arrive.
     */
    private int clickedPosition;
    private String sampleId;
    /**
     * Page last requested: 1 after a refresh, raised by one on each load-more.
     */
    private int pageIndex = 1;
    private ArrayList<String> selectedImagePaths;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onLoginRedirect(Class exeClass) {
        // Only a redirect naming this fragment reloads the list, starting again from page 1.
        if (exeClass.equals(SampleFragment.class)) {
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void readArguments() {
        sampleId = getArguments().getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view does not get layout params from the container.
        View view = inflater.inflate(R.layout.fragment_sample_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        refreshData();
    }

    private void refreshData() {
        pageIndex = 1;
        sendRequest(254, sampleId, "" + pageIndex);
    }

    @Override
    protected void init() {
        requestHelper = new SampleController(getContext());
        requestHelper.setListener(this);
    }

    private void initViews(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        noDataView = (NoDataView) view.findViewById(R.id.no_data_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new SampleAdapter(getContext());
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        // onLoadmore moves to the next page and requests it. onRefresh starts over from page 1.
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                pageIndex++;
                sendRequest(254, sampleId, pageIndex + "");
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }

    @Override
    protected void onSuccess(int requestCode, BaseBean bean) {
        switch (requestCode) {
            case 254:
                handleSampleList(bean);
                break;
            case 150:
                onPictureUploaded(bean);
                break;
            // Each successful 259 shows a toast and posts a NavTarget naming this class on
            // EventBus, so with several photos both happen once per photo.
            case 259:
                Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new NavTarget(getClass()));
                break;
        }
    }

    /**
     * 处理上传图片的返回数据
     */
    private void onPictureUploaded(BaseBean<PictureUploadBean> bean) {
        // Reads the path from the 150 response and sends it as request 259 with the sample id at
        // clickedPosition.
        sendRequest(259, adapter.getSampleIdAt(clickedPosition), bean.getResult().getPath());
    }

    /**
     * 处理试用品和提货券列表
     */
    private void handleSampleList(BaseBean<SampleListBean> bean) {
        List<SampleListBean.ListBean> list = bean.getResult().getList();
        // Page 1 replaces the rows, which also collapses every reason toggle, or shows the no-data
        // view when the list is null or empty. resetNoMoreData lets load-more work again after an
        // earlier end of the list.
        if (pageIndex == 1) {
            if (list == null || list.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                adapter.setItems(list);
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            // On later pages an empty result ends load-more. pageIndex stays at the empty page
            // until the next refresh sets it back to 1.
            if (list == null || list.size() == 0) {
                Toast.makeText(context, "暂无更多数据", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                adapter.addItems(list);
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.btn:
                // The position is stored before handling because the upload flow finishes in
                // onActivityResult and onPictureUploaded, which no longer have it.
                clickedPosition = position;
                handleActionClick(view);
                break;
            case R.id.product_rl:
                // 跳转到商品详情
                ProductDetailsActivity.start(getContext(), adapter.getGoodsIdAt(position));
                break;
        }
    }

    /**
     * 处理点击的按钮
     */
    private void handleActionClick(View view) {
        // The tag is the label SampleAdapter set for the row's status.
        switch (((String)view.getTag())) {
            // Upload starts a pick with request code 16, whose result comes back to
            // onActivityResult. The other two labels open CheckPhotoActivity for the row, passing
            // true for 修改图片 and false for 查看图片.
            case "上传图片":
                // 选择图片
                pickPhoto(16);
                break;
            case "修改图片":
                CheckPhotoActivity.start(getContext(), adapter.getItem(clickedPosition), true);
                break;
            case "查看图片":
                CheckPhotoActivity.start(getContext(), adapter.getItem(clickedPosition), false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or one with no data, is ignored.
        if(resultCode != Activity.RESULT_CANCELED && data != null) {
            switch (requestCode) {
                case 16:
                    // The pick result arrives as a list of file paths under
                    // intent_img_list_select.
                    selectedImagePaths = (ArrayList<String>) data.getSerializableExtra("intent_img_list_select");

                    // Each selected image is decoded, passed through BitmapUtils.saveBitmapToFile
                    // and sent as its own request 150. Each response then triggers a separate 259
                    // request for the same clicked item.
                    for (int i = 0; i < selectedImagePaths.size(); i++) {
                        Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePaths.get(i));
                        sendRequest(150, BitmapUtils.saveBitmapToFile(bitmap));
                    }
                    break;
            }
        }
    }
}
