/*
 * Lists templates from request 270 in a two-column grid whose card heights follow the screen
 * width. Tapping a template that is not marked selected sends request 271 with its id, and the
 * response message is passed to newTipBuilder. When the base class calls onDismissed, this
 * activity finishes.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.TemplateBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.TemplateController;
import com.melvira.dealer.utils.ScreenUtils;

import java.util.List;

public class MallTemplateActivity extends BaseActivity {

    private RecyclerView templateList;

    private TemplateAdapter templateAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MallTemplateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_template_layout);
        initViews();
        initPresenter();
        requestTemplates();
    }

    private void requestTemplates() {
        // Request 270 takes no arguments; its result list is handed to the adapter in
        // showTemplates.
        requestData(270);
    }

    @Override
    protected void initPresenter() {
        presenter = new TemplateController(this);
        presenter.setListener(this);
    }

    private void initViews() {
        templateList = (RecyclerView) findViewById(R.id.rv);
        templateList.setLayoutManager(new GridLayoutManager(this, 2));
        templateAdapter = new TemplateAdapter(this);
        templateList.setAdapter(templateAdapter);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean response) {
        switch (requestCode) {
            case 270:
                showTemplates(response);
                break;
            case 271:
                // The server message from request 271 is shown through the base class tip builder.
                newTipBuilder(response.getMsg());
                break;
        }
    }

    @Override
    public void onDismissed() {
        finish();
    }

    /**
     * The result list goes to the adapter unchanged, including a null or empty result.
     */
    private void showTemplates(BaseBean<List<TemplateBean>> response) {
        List<TemplateBean> templates = response.getResult();
        templateAdapter.setItems(templates);
    }

    /**
     * Inner class so the view holders can call the activity's requestData; items, context,
     * inflater and imageLoader come from BaseListAdapter.
     */
    class TemplateAdapter extends BaseListAdapter<TemplateBean> {

        public TemplateAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.template_item_layout, parent, false);
            return new TemplateViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TemplateViewHolder vh = (TemplateViewHolder) holder;
            vh.bind(items.get(position));
        }

        public class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public View view;

            public CardView cardView;

            public ImageView imageView;

            public RelativeLayout selectedContainer;

            public TextView titleView;

            public TemplateViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                cardView = (CardView) itemView.findViewById(R.id.iv_container);
                imageView = (ImageView) itemView.findViewById(R.id.iv);
                selectedContainer = (RelativeLayout) itemView.findViewById(R.id.sel_container);
                titleView = (TextView) itemView.findViewById(R.id.title_tv);
                itemView.setOnClickListener(this);
            }

            public void bind(TemplateBean templateBean) {
                int screenWidth = ScreenUtils.getScreenWidth(context);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                // Each card is half the screen width minus 40 dp, times 1.3. Example: width 1080
                // px at 3 px per dp gives (1080 - 120) / 2 * 1.3 = 624 px.
                params.height = (int) ((screenWidth - ScreenUtils.dpToPx(context, 40.0F)) / 2 * 1.3);
                cardView.setLayoutParams(params);
                // ApiEndpoints.descSuffix is appended to every image URL before loading.
                imageLoader.display(templateBean.getImg() + ApiEndpoints.descSuffix, imageView);
                titleView.setText(templateBean.getTitle());
                // A selected value of 1 shows the overlay; any other value hides it.
                selectedContainer.setVisibility(templateBean.getSelected() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClick(View v) {
                // The row is looked up by its current adapter position at click time, so the
                // tapped template is used even after the list has changed.
                TemplateBean templateBean = items.get(getAdapterPosition());
                // Tapping the already selected template sends nothing.
                if (templateBean.getSelected() != 1) {
                    requestData(271, templateBean.getId());
                }
            }
        }
    }
}
