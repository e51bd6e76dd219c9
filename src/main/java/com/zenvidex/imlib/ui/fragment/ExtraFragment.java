/*
 * Extra-actions panel whose photo and camera entries forward each tap to the host chat screen's
 * own buttons by clicking them. This keeps picking, capture and result handling in the activity.
 */
package com.zenvidex.imlib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidex.imlib.R;
import com.zenvidex.imlib.base.BaseFragment;

/**
 * 更多功能面板: picture and camera, the same actions as the chat screen's own photo row.
 */
public class ExtraFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_extra, container, false);
        view.findViewById(R.id.extra_photo_tv).setOnClickListener(this);
        view.findViewById(R.id.extra_camera_tv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that arrive after the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }
        // The chat screen handles the permission checks and the picker/camera results.
        int target = v.getId() == R.id.extra_photo_tv ? R.id.chat_function_photo : R.id.chat_function_photograph;
        View action = getActivity().findViewById(target);
        // Does nothing when the host layout lacks the target button.
        if (action != null) {
            action.performClick();
        }
    }
}
