package com.funny.addworddemo;

import android.view.View;

/**
 * A frame on the {@link DrawView} was tapped twice in quick succession.
 */
public interface OnWordFrameDoubleClickListener {
    void onDoubleClick(View v);
}
