/*
 * Draws a sequence of labelled steps from a ProgressState: each string in its steps list is one
 * item, and its position marks the current step. The item count comes from the state rather than
 * the base adapter's list, so nothing shows until setProgressState is called. Each holder's bind
 * styles the dot, lines and label by comparing its adapter position with the state's position. It
 * also hides the outer line on the first and last step.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;

import java.util.List;

public class ProgressStepAdapter extends BaseListAdapter {
    private ProgressState progress;

    public ProgressStepAdapter(Context context) {
        super(context);
    }

    public void setProgressState(ProgressState progress) {
        this.progress = progress;
        // Redraws every item, because each step's look depends on the current position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns zero before any state is set, so onBindViewHolder is never reached with a null
        // progress.
        return progress != null ? progress.getSteps().size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =inflater.inflate(R.layout.pro_item_layout,null);
        return new ProgressStepViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ProgressStepViewHolder)holder).bind(progress.getSteps().get(position));
    }

    public class ProgressStepViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView stepDot;
        public ImageView rightLine;
        public ImageView leftLine;
        public TextView stepLabel;

        public ProgressStepViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            stepDot = itemView.findViewById(R.id.iv);
            rightLine = itemView.findViewById(R.id.right_line);
            leftLine = itemView.findViewById(R.id.left_line);
            stepLabel = itemView.findViewById(R.id.tv);

        }

        public void bind(String label) {
            // Three cases, shown with four steps and position 2: steps 0 and 1 are fully selected,
            // step 2 selects only its left line, and step 3 selects nothing. A position at or past
            // the step count selects every step.
            if (getAdapterPosition() < progress.getPosition()) {
                stepDot.setSelected(true);
                leftLine.setSelected(true);
                rightLine.setSelected(true);
                stepLabel.setSelected(true);
            } else if (getAdapterPosition() == progress.getPosition()) {
                leftLine.setSelected(true);
                stepDot.setSelected(false);
                rightLine.setSelected(false);
                stepLabel.setSelected(false);
            } else {
                leftLine.setSelected(false);
                stepDot.setSelected(false);
                rightLine.setSelected(false);
                stepLabel.setSelected(false);
            }
            // INVISIBLE keeps the line's space, so items stay aligned. The first check wins, so a
            // lone step hides its left line and shows its right one.
            if (getAdapterPosition() == 0) {
                leftLine.setVisibility(View.INVISIBLE);
                rightLine.setVisibility(View.VISIBLE);
            } else if (getAdapterPosition() == getItemCount() - 1) {
                leftLine.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.INVISIBLE);
            } else {
                leftLine.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.VISIBLE);
            }
            stepLabel.setText(label);
        }
    }

    /**
     * Plain holder read by the adapter, where position is a zero-based index into steps. Changing
     * a field after setProgressState does not redraw anything until notifyDataSetChanged runs.
     */
    public static class ProgressState {
        private int position;
        private List<String> steps;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public List<String> getSteps() {
            return steps;
        }

        public void setSteps(List<String> steps) {
            this.steps = steps;
        }
    }
}
