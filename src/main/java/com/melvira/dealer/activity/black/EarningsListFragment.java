/*
 * A page whose view is one TextView, created in code with a fixed label; it inflates no layout and
 * loads no data.
 */
package com.melvira.dealer.activity.black;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.fragment.BaseFragment;

public class EarningsListFragment extends BaseFragment {

    public static EarningsListFragment newInstance() {
        Bundle args = new Bundle();
        EarningsListFragment fragment = new EarningsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Built directly in code, so the inflater and the container go unused.
        TextView view = new TextView(getContext());
        view.setText("列表");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
