/*
 * Chat screen shell: a message list backed by ChatAdapter, an input field, and add and face
 * buttons that show or hide an extra content panel. Pull-to-refresh ends at once and automatic
 * load-more is turned off, so no history is fetched here. A change in hardware keyboard state only
 * shows a toast.
 */
package com.melvira.dealer.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.ChatAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * im对话
 */

public class IMActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView messageRecycler;
    private ChatAdapter chatAdapter;
    private EditText contentEdit;
    private ImageView addButton;
    private ImageView faceButton;
    private LinearLayout addContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im);
        initViews();
    }

    private void initViews() {
        messageRecycler = (RecyclerView) findViewById(R.id.im_rv);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.im_smart_refresh);
        contentEdit = (EditText) findViewById(R.id.im_content_edit);
        addButton = (ImageView) findViewById(R.id.im_chat_add);
        addButton.setOnClickListener(this);
        faceButton = (ImageView) findViewById(R.id.im_face_iv);
        faceButton.setOnClickListener(this);

        chatAdapter = new ChatAdapter(this);
        messageRecycler.setLayoutManager(new LinearLayoutManager(this));
        messageRecycler.setAdapter(chatAdapter);
        // finishRefresh() is called on the refreshLayout field; the layout argument is not used.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                refreshLayout.finishRefresh();
            }
        });
        // Turns off SmartRefreshLayout's automatic load-more when the list reaches its end.
        refreshLayout.setEnableAutoLoadmore(false);
        // Scrolls toward the end of whatever ChatAdapter holds at creation; the target position
        // equals the item count.
        messageRecycler.smoothScrollToPosition(chatAdapter.getItemCount());
        // Looked up after the listeners are attached, which works because it is only read on a
        // button tap, after initViews has returned.
        addContentLayout = (LinearLayout) findViewById(R.id.im_chat_add_content);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // HARDKEYBOARDHIDDEN_UNDEFINED matches neither branch and produces no toast.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // add shows the panel and face hides it; neither toggles, so repeated taps on either
        // button leave the state unchanged.
        switch (v.getId()) {
            case R.id.im_chat_add:
                addContentLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.im_face_iv:
                addContentLayout.setVisibility(View.GONE);
                break;
        }
    }
}
