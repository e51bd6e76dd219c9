/*
 * Shows a vertical list filled by ProgressDetailsAdapter. The list is built once in onCreate, and
 * the activity takes no intent data, so it shows the same content whichever record opened it.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;

public class AfterSaleProgressDetailsActivity extends BaseActivity {

    private RecyclerView progressList;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AfterSaleProgressDetailsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_progress_details_layout);
        setUpList();

    }

    private void setUpList() {
        progressList = findViewById(R.id.rv);
        progressList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given only the context, with no record id or data.
        progressList.setAdapter(new ProgressDetailsAdapter(this));
    }
}
