/*
 * Shows a brand list passed in the intent in a three-column grid, in one of two modes chosen by
 * the is_enable extra. When it is false, the confirm button collects the brands flagged main or
 * isMain and sends request 662 with the chosen ids and all ids. When it is true, the screen is a
 * view mode: the adapter is editable, and the button, shown only while max exceeds the list size,
 * opens BlackChooseBrandsActivity and closes. A tip popup is shown once, on the first global
 * layout after the views are bound. handleResponse is empty, so the 662 reply is not acted on
 * here.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.black.adapter.BrandsAdapter2;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.black.BrandsBean;
import com.melvira.dealer.model.FinishEvent;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

public class SelectMainBrandActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private BrandsAdapter2 adapter;
    private TopBarView topBar;

    /**
     * Taken from is_enable: true selects view mode, and false selects the submit mode.
     */
    private boolean enabled;
    private List<BrandsBean.ListBean> brands;
    private TextView confirmButton;
    private String selectedIds = "";
    /**
     * Counts only isMain brands; submitBrands sends 662 only when it is above zero.
     */
    private int mainCount;
    private String allIds = "";
    private View rootView;
    private ConfirmTipPopup.ConfirmTipBuilder limitTip;
    /**
     * Global layout fires many times; this flag limits the popup to one showing.
     */
    private boolean shownFlag = false;
    private int retryCount = 0;

    /**
     * From the max extra, default 0; it decides button visibility only in enabled mode.
     */
    private int maxCount;

    public static void start(Context context, List<BrandsBean.ListBean> data, boolean isEnable, int max) {
        Intent intent = new Intent(context, SelectMainBrandActivity.class);
        // The list is cast to Serializable, so callers must pass a serializable List such as
        // ArrayList, or a ClassCastException is thrown here.
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("is_enable", isEnable);
        intent.putExtra("max", max);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_black_brands_layout);
        // Extras are read first because bindViews uses enabled, brands and maxCount.
        readIntent();
        bindViews();
        initPresenter();
    }

    @Override
    protected void initPresenter() {
        presenter = new BlackPresenter(this);
        presenter.setListener(this);
    }

    @Override
    protected void handleResponse(int code, BaseBean baseBean) {

    }




    private void readIntent() {
        Intent intent = getIntent();
        enabled = intent.getBooleanExtra("is_enable", false);
        // Unchecked cast of the extra; start always puts data, and bindViews needs a non-null list
        // for brands.size().
        brands = (List<BrandsBean.ListBean>) intent.getSerializableExtra("data");
        maxCount = intent.getIntExtra("max", 0);
    }

    private void bindViews() {
        rootView = findViewById(R.id.root);
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        topBar.showRight(false);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new BrandsAdapter2(this);
        adapter.setEditable(enabled);
        recyclerView.setAdapter(adapter);
        confirmButton = (TextView) findViewById(R.id.btn_tv);
        confirmButton.setOnClickListener(this);
        adapter.setItems(brands);
        if (enabled) {
            // For example, max 5 with 3 brands shows the button, and max 5 with 5 brands hides it.
            confirmButton.setVisibility(maxCount > brands.size() ? View.VISIBLE : View.GONE);
            topBar.setTitleText("查看品牌");
        } else {
            topBar.setTitleText("请选择独家代理品牌");
            confirmButton.setVisibility(View.VISIBLE);
        }
        limitTip = new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage("独家代理品牌最多选5个");
        // The listener is never removed; shownFlag is what prevents repeat popups.
        confirmButton.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    public void onClick(View v) {
        // In enabled mode, FinishEvent is posted after the chooser is started and this
        // screen finishes.
        if (!enabled) {
            submitBrands();
        } else {
            // The chooser is started before this screen finishes and the FinishEvent is posted.
            BlackChooseBrandsActivity.start(this, false, null);
            finish();
            EventBus.getDefault().post(new FinishEvent());
        }

    }



    private void submitBrands() {
        // All three are reset, so repeated taps do not append to earlier results.
        mainCount = 0;
        selectedIds = "";
        allIds = "";
        for (int i = 0; i < brands.size(); i++) {
            BrandsBean.ListBean brand = brands.get(i);
            // A brand counts as chosen if either flag is 1, but only isMain adds to mainCount.
            if (brand.getMain() == 1 || brand.getIsMain() == 1) {
                if (brand.getIsMain() == 1) mainCount++;
                selectedIds += brand.getId() + ",";
            }
            // The last id gets no comma; for example, ids 4, 7 and 9 give "4,7,9".
            if (i == brands.size() - 1)
                allIds += brand.getId();
            else allIds += brand.getId() + ",";

        }
        if (selectedIds.equals(""))
            Toast.makeText(this, "请选择独家代理品牌", Toast.LENGTH_SHORT).show();
        else {
            // Drops the trailing comma; for example, "4,9," becomes "4,9".
            selectedIds = selectedIds.substring(0, selectedIds.lastIndexOf(","));
            // If brands are chosen only through main, with no isMain, no request is sent and no
            // message is shown.
            if (mainCount > 0)
                requestData(662, selectedIds, allIds);
        }

    }

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!shownFlag && retryCount < 5) {
                limitTip.show();
                shownFlag = true;
            }
        }
    };
}
