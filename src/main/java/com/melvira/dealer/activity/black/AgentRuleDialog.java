/*
 * Shows a dialog listing rule lines loaded from a string-array resource, with each {X} placeholder
 * replaced by a number the caller sets through setCount. onCreate inflates the layout and wires
 * the RecyclerView to the inner RuleAdapter, whose view holder reads the dialog's count field only
 * when a row binds. Tapping either the submit text or the close image dismisses the dialog.
 */
package com.melvira.dealer.activity.black;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.utils.MyLinearLayoutManager;

import java.util.Arrays;
import java.util.List;

public class AgentRuleDialog extends Dialog implements View.OnClickListener {
    private RecyclerView rulesView;
    private RuleAdapter adapter;
    private TextView submitView;
    private ImageView closeView;

    public AgentRuleDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_agent_rule_dialog_layout);
        initViews();
    }

    private void initViews() {
        rulesView = findViewById(R.id.rv);
        rulesView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        adapter = new RuleAdapter(getContext());
        rulesView.setAdapter(adapter);
        submitView = findViewById(R.id.submit_tv);
        submitView.setOnClickListener(this);
        closeView = findViewById(R.id.close_iv);
        closeView.setOnClickListener(this);

        // Arrays.asList wraps the resource array in a fixed-size list, so the list itself cannot
        // be grown or shrunk.
        List<String> list = Arrays.asList(getContext().getResources().getStringArray(R.array.agent_rule));
        adapter.setItems(list);
    }

    /**
     * The number put in place of {X} in every rule line. It stays 0 unless setCount is called, and
     * it is read only at bind time, so set it before the dialog is shown.
     */
    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void onClick(View v) {
        // submitView and closeView both route here, so submit and close act the same and only
        // dismiss the dialog.
        dismiss();
    }

    class RuleAdapter extends BaseListAdapter<String> {

        public RuleAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.agent_rule_item_layout, parent, false);
            return new RuleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RuleViewHolder ruleHolder = (RuleViewHolder) holder;
            ruleHolder.bind(items.get(position));
        }

        public class RuleViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView textView;

            public RuleViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                textView = itemView.findViewById(R.id.tv);
            }

            public void bind(String text) {
                // String.replace swaps every literal {X}: with count 5, "Invite {X} friends"
                // becomes "Invite 5 friends". A line without the placeholder is shown unchanged.
                String agentText = text.replace("{X}", count + "");
                textView.setText(agentText);
            }
        }
    }
}
