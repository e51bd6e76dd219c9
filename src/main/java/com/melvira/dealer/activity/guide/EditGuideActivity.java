package com.melvira.dealer.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.guide.GuideDetailsBean;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.view.TopBarView;

/**
 * 编辑导购
 */
public class EditGuideActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView accountTv;
    private EditText passwordEdt;
    private TextView trueTv;
    private TextView falseTv;
    private TextView saveTv;


    private GuideDetailsBean.InfoBean bean;
    private String guideId;//id
    private String state;//身份标识

    /**
     * Passes the whole InfoBean as a Serializable extra under the key "bean". readIntent reads
     * it back with the same key, so the two keys must stay identical.
     */
    public static void start(Context context, GuideDetailsBean.InfoBean bean) {
        Intent intent = new Intent(context, EditGuideActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_guide_layout);
        // The views must be bound before readIntent runs, because it writes to accountTv and
        // calls selectIdentity, which touches trueTv and falseTv.
        initViews();
        readIntent();
        initPresenter();
    }

    @Override
    protected void initPresenter() {
        presenter = new GuidePresenter(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        bean = (GuideDetailsBean.InfoBean) getIntent().getSerializableExtra("bean");
        String account;
        // Only an empty nickname falls back to the account. A null nickname fails this test and is
        // passed to setText as is.
        if (!"".equals(bean.getNicename())) {
            account = bean.getNicename();
        } else {
            account = bean.getAccount();
        }
        accountTv.setText(account);
        if (bean.getIdentity().getState().equals("2")) {
            selectIdentity(R.id.true_tv);
        } else {
            selectIdentity(R.id.false_tv);
        }
        guideId = bean.getId();
    }

    private void initViews() {
        topBarView = findViewById(R.id.top_bar_view);

        accountTv = findViewById(R.id.account_tv);
        passwordEdt = findViewById(R.id.password_edt);
        trueTv = findViewById(R.id.true_tv);
        trueTv.setOnClickListener(this);
        falseTv = findViewById(R.id.false_tv);
        falseTv.setOnClickListener(this);

        saveTv = findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);
    }

    /**
     * Keeps the two options mutually exclusive. true_tv sets state to "1" and any other id sets
     * "0"; that value is what save sends.
     */
    private void selectIdentity(int id) {
        trueTv.setSelected(id == R.id.true_tv);
        falseTv.setSelected(id == R.id.false_tv);
        if (id == R.id.true_tv) {
            state = "1";
        } else {
            state = "0";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                String password = passwordEdt.getText().toString();
                // state is already set at this point, because readIntent selects one option
                // during onCreate. The password text is sent as typed, even when it is empty.
                requestData(789, guideId, state, password);
                break;
            case R.id.true_tv:
            case R.id.false_tv:
                selectIdentity(v.getId());
                break;
        }

    }

    @Override
    protected void handleResponse(int tag, BaseBean response) {
        // Every tag, including 789, only shows the message here. Closing the screen happens in
        // onDismissed.
        newTipBuilder(response.getMsg());
    }

    @Override
    public void onDismissed() {
        // The activity finishes first, then a NavTarget is raised for the manager screen and one
        // for the details screen.
        finish();
        org.greenrobot.eventbus.EventBus.getDefault().post(new NavTarget(GuideManagerActivity.class));
        org.greenrobot.eventbus.EventBus.getDefault().post(new NavTarget(GuideDetailsActivity.class));
    }
}
