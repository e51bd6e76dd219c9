/*
 * Shows the list of users the signed-in user follows, with an empty view when there are none.
 * onCreate binds the views, creates the presenter, then sends request 277, whose reply
 * handleResponse passes to showFollows. The list reloads when a login redirect names this class,
 * and EventBus registration spans onCreate to onDestroy.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.MineFollowAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.MineFollowBean;
import com.melvira.dealer.controller.PersonalController;
import com.melvira.dealer.view.NoDataView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalFollowActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private MineFollowAdapter adapter;
    
    private NoDataView noDataView;

    public static void start(Context context) {

        Intent intent = new Intent(context, PersonalFollowActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean response) {

        switch (requestCode) {

            // 277 is the only code handled here; replies under any other code are dropped.
            case 277:
                showFollows(response);
                break;
        }
    }

    private void showFollows(BaseBean<List<MineFollowBean>> response) {

        List<MineFollowBean> result = response.getResult();

        // A null or empty result hides the list and shows the empty view; the adapter's earlier
        // items are left in place.
        if (result == null || result.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.setItems(result);
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_follow);
        initViews();
        // The presenter must be created before requestFollows sends its request.
        initPresenter();
        requestFollows();
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    @Override
    public void onLoginRedirect(Class targetActivityClass) {

        // Reloads only when the redirect targets this activity.
        if (targetActivityClass.equals(PersonalFollowActivity.class)) {

            requestFollows();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the EventBus register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void requestFollows() {

        requestData(277);
    }

    @Override
    protected void initPresenter() {

        presenter = new PersonalController(this, PersonalFollowActivity.class);
        presenter.setListener(this);
    }

    private void initViews() {

        noDataView = findViewById(R.id.no_data_view);
        recyclerView = findViewById(R.id.mine_follow_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // No click listener is attached to this adapter here, unlike the fans screen.
        adapter = new MineFollowAdapter(this);
        recyclerView.setAdapter(adapter);
    }
}
