/*
 * Shows the signed-in user's fans list and lets a row click toggle following that fan. onCreate
 * binds the views, creates the presenter, then sends request 278, whose reply fills the adapter or
 * shows the empty view. A row click stores the row index and sends request 275 with that row's id,
 * and the reply updates that same row's follow state. The activity stays registered with EventBus
 * from onCreate to onDestroy, and it reloads the list when a login redirect names this class.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.MineFansAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InformationLikesBean;
import com.melvira.dealer.bean.MineFansBean;
import com.melvira.dealer.controller.PersonalController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的粉丝
 */
public class PersonalFansActivity extends BaseActivity implements OnItemClickListener {

    private RecyclerView recyclerView;

    private MineFansAdapter adapter;

    private NoDataView noDataView;

    /**
     * Index of the row last clicked; the 275 reply is applied to this row, so a second click
     * before the first reply arrives replaces the row that reply updates.
     */
    private int position;

    public static void start(Context context) {

        Intent intent = new Intent(context, PersonalFansActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean response) {

        switch (requestCode) {

            case 275:
                showFollowResult(response);
                break;

            case 278:
                showFansList(response);
                break;
        }
    }

    private void showFollowResult(BaseBean<InformationLikesBean> response) {


        InformationLikesBean result = response.getResult();

        // Type 1 marks the row followed (state 1) and type 2 unfollowed (state 0); any other type
        // changes no row and shows no tip.
        if(result.getType()==1){

            newTipBuilder("关注成功");
            adapter.updateFollow(position, 1);
        } else if(result.getType()==2){
            adapter.updateFollow(position, 0);
            newTipBuilder("取消关注");
        }
    }

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    private void showFansList(BaseBean<List<MineFansBean>> response) {

        List<MineFansBean> result = response.getResult();

        // A null or empty result shows the empty view instead of the list; the adapter keeps
        // whatever items it already had.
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
        setContentView(R.layout.activity_personal_fans);
        initViews();
        // The presenter must exist before requestFans sends request 278.
        initPresenter();
        requestFans();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoginRedirect(Class targetActivityClass) {

        // Only a redirect naming this class reloads; redirects for other screens are ignored.
        if (targetActivityClass.equals(PersonalFansActivity.class)) {

            requestFans();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void requestFans() {

        requestData(278);
    }

    @Override
    protected void initPresenter() {

        presenter = new PersonalController(this, PersonalFansActivity.class);
        presenter.setListener(this);
    }

    private void initViews() {

        noDataView = findViewById(R.id.no_data_view);
        recyclerView = findViewById(R.id.personal_fans_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MineFansAdapter(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {

        this.position=position;
        requestData(275, adapter.getIdAt(position));
    }
}
