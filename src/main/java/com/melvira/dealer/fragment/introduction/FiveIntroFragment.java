/*
 * Shows a fixed layout whose button starts MainActivity and finishes the hosting activity.
 */
package com.melvira.dealer.fragment.introduction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.fragment.BaseFragment;

public class FiveIntroFragment extends BaseFragment {

    public static FiveIntroFragment newInstance() {
        return new FiveIntroFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.five_introduction_layout, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // R.id.btn has to be present in five_introduction_layout; otherwise findViewById returns
        // null here.
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(getContext());
                // Finishing the host after starting MainActivity takes it off the back stack, so
                // Back from MainActivity does not return here.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Only calls super; no data is loaded.
        super.onActivityCreated(savedInstanceState);

    }

}
