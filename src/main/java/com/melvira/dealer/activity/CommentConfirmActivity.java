/*
 * Screen that only shows the activity_comment_confirm layout.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;

import com.melvira.dealer.R;

public class CommentConfirmActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_confirm);
    }
}
