/*
 * Group screen with two tabs that share one RecyclerView: the commodity tab shows GroupAdapter and
 * the mine tab shows MineOrderAdapter. Tapping a tab's layout swaps the adapter, recolours both
 * labels and shows only the chosen tab's indicator. The divider line is shown only on the mine
 * tab. Neither adapter is given data here.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.GroupAdapter;
import com.melvira.dealer.adapter.MineOrderAdapter;

public class GroupActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView commodityTv;
    private TextView mineTv;
    private GroupAdapter commodityAdapter;
    private MineOrderAdapter mineAdapter;
    private LinearLayout commodityLayout;
    private LinearLayout mineLayout;
    private View commodityView;
    private View mineView;
    /**
     * Visible on the mine tab and gone on the commodity tab; before the first tap its state comes
     * from the layout.
     */
    private View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        initViews();
    }

    private void initViews() {
        line = findViewById(R.id.line);
        commodityView = findViewById(R.id.group_commodity_view);
        commodityLayout = (LinearLayout) findViewById(R.id.group_commodity_ll);
        commodityLayout.setOnClickListener(this);
        mineView = findViewById(R.id.group_mine_view);
        mineLayout = (LinearLayout) findViewById(R.id.group_mine_ll);
        mineLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.group_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters are built once and kept, so switching tabs swaps existing instances rather
        // than rebuilding them.
        commodityAdapter = new GroupAdapter(this);
        mineAdapter = new MineOrderAdapter(this);
        commodityTv = (TextView) findViewById(R.id.group_commodity_tv);
        mineTv = (TextView) findViewById(R.id.group_mine_tv);
        recyclerView.setAdapter(commodityAdapter);
        // Starts on the commodity tab, matching the adapter attached just above.
        updateTabs(R.id.group_commodity_ll);
    }

    /**
     * Takes a tab layout id, not a text id. For group_mine_ll, the mine label turns mainColor and
     * its indicator becomes VISIBLE, while the commodity label turns fontDarkGrey and its
     * indicator becomes INVISIBLE, so it still keeps its space in the row.
     */
    private void updateTabs(int id) {
        commodityTv.setTextColor(R.id.group_commodity_ll == id ? getResources().getColor(R.color.mainColor) : getResources().getColor(R.color.fontDarkGrey));
        commodityView.setVisibility(R.id.group_commodity_ll == id ? View.VISIBLE : View.INVISIBLE);
        mineTv.setTextColor(R.id.group_mine_ll == id ? getResources().getColor(R.color.mainColor) : getResources().getColor(R.color.fontDarkGrey));
        mineView.setVisibility(R.id.group_mine_ll == id ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each branch swaps the adapter before redrawing the tabs; clicks from any other view do
        // nothing.
        switch (v.getId()) {
            case R.id.group_commodity_ll:
                recyclerView.setAdapter(commodityAdapter);
                updateTabs(v.getId());
                line.setVisibility(View.GONE);
                break;
            case R.id.group_mine_ll:
                recyclerView.setAdapter(mineAdapter);
                updateTabs(v.getId());
                line.setVisibility(View.VISIBLE);
                break;
        }
    }
}
