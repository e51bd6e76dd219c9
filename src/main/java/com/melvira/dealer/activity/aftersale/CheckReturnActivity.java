/*
 * Shows the shipping details and the tracking log for one after-sale request. start puts a request
 * id and a tag into the intent. readIntent uses the tag both as the screen title and to pick the
 * request code: 536 for the tag 查看退货单 and 545 for anything else. loadLogistics sends that code
 * with the id through the AfterSaleModel presenter. handleResponse routes either code to
 * showLogistics, which fills the three express fields and then either the log list or the
 * empty-state view.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.aftersale.CheckLogiBean;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;

import java.util.List;

public class CheckReturnActivity extends BaseActivity {

    private TopBarView topBarView;
    private TextView companyNameTv;
    private TextView numberTv;
    private TextView contactTv;
    private RecyclerView logisticsRv;
    private NoDataView noDataView;
    /**
     * Request id taken from the "id" extra, sent as the only parameter of the request.
     */
    private String returnId;
    private LogisticsInfoAdapter logisticsAdapter;
    /**
     * The tag must be non-null, because readIntent calls equals on it.
     */
    public static void start(Context context, String id, String tag) {
        Intent starter = new Intent(context, CheckReturnActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("tag", tag);
        context.startActivity(starter);
    }

    /**
     * Request code set in readIntent from the tag; handleResponse treats both possible values the
     * same way.
     */
    private int requestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_return_layout);
        // bindViews must run before readIntent, which sets the title on topBarView; the presenter must
        // exist before loadLogistics sends the request.
        bindViews();
        readIntent();
        initPresenter();
        loadLogistics();
    }

    private void loadLogistics() {
        requestData(requestType, returnId);
    }

    @Override
    protected void initPresenter() {
        // The presenter reports results back to this activity, which reads them in handleResponse.
        this.presenter = new AfterSaleModel(this);
        this.presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        returnId = intent.getStringExtra("id");
        String tag = intent.getStringExtra("tag");
        // The tag must match this exact title text; any other tag, including another wording,
        // selects 545.
        if (tag.equals("查看退货单")){
            requestType = 536;
        }else {
            requestType = 545;
        }
        topBarView.setTitleText(tag);
    }

    private void bindViews() {
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        companyNameTv = (TextView) findViewById(R.id.company_name_tv);
        numberTv = (TextView) findViewById(R.id.number_tv);
        contactTv = (TextView) findViewById(R.id.contact_tv);
        logisticsRv = (RecyclerView) findViewById(R.id.logistics_rv);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        logisticsAdapter = new LogisticsInfoAdapter(this);
        logisticsRv.setLayoutManager(new LinearLayoutManager(this));
        logisticsRv.setAdapter(logisticsAdapter);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 536://查看退货单
            case 545:
                showLogistics(baseBean);
                break;
        }
    }

    /**
     * Only the first element of the result list is used, so the list must hold at least one bean.
     */
    private void showLogistics(BaseBean<List<CheckLogiBean>> baseBean) {
        CheckLogiBean logiBean = baseBean.getResult().get(0);
        List<String> express = logiBean.getExpress();
        if (express!=null){
            // Express entries fill the views by index: 0 is the company name, 1 the number and 2
            // the contact. A list of two leaves contactTv unchanged, and entries past index 2 are
            // ignored.
            for (int i = 0; i < express.size(); i++) {
                switch (i) {
                    case 0:
                        companyNameTv.setText(express.get(0));
                        break;
                    case 1:
                        numberTv.setText(express.get(1));
                        break;
                    case 2:
                        contactTv.setText(express.get(2));
                        break;
                }
            }
        }
       List<CheckLogiBean.LogBean> log = logiBean.getLog();
        // A null or empty log hides the list and shows NoDataView; otherwise the list is filled
        // and NoDataView is hidden, so the two never show together.
        if (log==null||log.size()==0){
            logisticsRv.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }else {
            logisticsAdapter.setItems(log);
            logisticsRv.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }
}
