/*
 * Fetches the member interests list with request code 659 and shows the one result twice: once as
 * a horizontal strip of interests and once as a vertical list of their details. onCreate sets up
 * both lists, creates the presenter, then sends the request. handleResponse passes the reply to
 * onInterestsLoaded, which fills both adapters.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.black.adapter.InterestsAdapter;
import com.melvira.dealer.activity.black.adapter.InterestsDetailsAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.black.InterestsBean;
import com.melvira.dealer.utils.MyLinearLayoutManager;

import java.util.List;

public class InterestsDetailsActivity extends BaseActivity {

    private RecyclerView interestsRv;
    private RecyclerView detailsRv;

    private InterestsAdapter interestAdapter;
    private InterestsDetailsAdapter detailAdapter;
    public static void start(Context context) {
        Intent intent = new Intent(context, InterestsDetailsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interests_details_layout);
        initViews();
        initPresenter();
        // The views and adapters must exist before the request is sent, because onInterestsLoaded
        // writes straight into both adapters.
        requestInterests();
    }


    // request code 659: interests details
    private void requestInterests() {
        requestData(659);
    }

    @Override
    protected void initPresenter() {
        presenter = new BlackPresenter(this);
        presenter.setListener(this);
    }

    private void initViews() {
        interestsRv = (RecyclerView) findViewById(R.id.interests_rv);
        // The strip uses the same InterestsAdapter as the black-card dashboard, laid out
        // horizontally.
        interestsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        interestAdapter = new InterestsAdapter(this);
        interestsRv.setAdapter(interestAdapter);


        detailsRv = (RecyclerView) findViewById(R.id.interests_details_rv);
        detailsRv.setLayoutManager(new MyLinearLayoutManager(this));
        detailAdapter = new InterestsDetailsAdapter(this);
        detailsRv.setAdapter(detailAdapter);
    }

    @Override
    protected void handleResponse(int code, BaseBean baseBean) {
        switch (code){
            // Only the interests code is handled. Any other code is ignored.
            case 659:
                onInterestsLoaded(baseBean);
                break;
        }
    }

    private void onInterestsLoaded(BaseBean<List<InterestsBean>> baseBean) {
        // Both adapters receive the same result list from one reply, so the strip and the details
        // list always come from the same data.
        interestAdapter.setItems(baseBean.getResult());
        detailAdapter.setItems(baseBean.getResult());
    }
}
