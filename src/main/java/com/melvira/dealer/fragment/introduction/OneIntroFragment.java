/*
 * Shows a single fixed layout with no arguments, data or listeners.
 */
package com.melvira.dealer.fragment.introduction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvira.dealer.R;
import com.melvira.dealer.fragment.BaseFragment;

public class OneIntroFragment extends BaseFragment {

    public static OneIntroFragment newInstance() {
        return new OneIntroFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // any parent.
        return inflater.inflate(R.layout.one_introduction_layout, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Does nothing beyond the superclass call.
        super.onActivityCreated(savedInstanceState);

    }

}
