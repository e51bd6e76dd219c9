/*
 * Shows the list of IM conversations and keeps it current. A ConversationManager fills the
 * contacts list through the ConversationListView callbacks, and EventBus delivers ContactInfo and
 * UploadBean events on the main thread. The same contacts list is handed to the adapter, replaced
 * or re-sorted on each update, and indexed by the clicked position to open a chat or delete a
 * conversation. Message notifications are turned off while the screen is resumed and turned back
 * on in onStop and onDestroy. onDestroy also releases the manager and unregisters from EventBus.
 */
package com.melvira.dealer.activity.im;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.activity.MessageContactActivity;
import com.melvira.dealer.adapter.message.MessageAdapter;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.commodity.details.ProductDetailsFragment;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.view.SwipeItemLayout;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.db.dao.ContactDao;
import com.zenvidex.imlib.enity.ContactInfo;
import com.zenvidex.imlib.enity.UploadBean;
import com.zenvidex.imlib.ui.activity.IMActivity;
import com.zenvidex.imlib.util.MessageNotifier;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageCenterActivity extends BaseActivity implements ConversationListView, OnItemClickListener, TopBarView.TopBarRightClickListener {
    private RecyclerView messageList;
    private TopBarView topBar;
    private MessageAdapter adapter;
    /**
     * Replaced by the list passed to showContacts; onContactUpdated and deleteConversation then
     * change it in place, and click positions index into it.
     */
    private List<ContactInfo> contacts = new ArrayList<>();
    private ConversationManager conversationManager;
    private String peerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // The manager must exist before loadContacts runs. It starts observing message and refresh
        // events as soon as it is built.
        conversationManager = new ConversationManager(this);
        // Required for MessageEventBus and ReadEventBus to be called; undone in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        loadContacts();
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.message_top_bar);
        topBar.setOnTopBarRightClickListener(this);
        messageList = (RecyclerView) findViewById(R.id.message_rv);
        messageList.addOnItemTouchListener(new SwipeItemLayout.SwipeTouchListener(this));
        messageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this);
        messageList.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any pending notification and suppresses new ones while this list is on screen.
        MessageNotifier.getInstance().cancelNotification();
        MessageNotifier.getInstance().setNotifyEnabled(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MessageNotifier.getInstance().setNotifyEnabled(true);
    }

    /**
     * The matching hideLoading is in showContacts, which the manager also calls with null when
     * there is nothing to show.
     */
    void loadContacts() {
        showLoading();
        conversationManager.loadConversations();
    }

    @Override
    public void showContacts(List<ContactInfo> contactInfos) {
        // null keeps the current list but still ends the loading state.
        if (contactInfos != null) {
            contacts = contactInfos;
            adapter.setContacts(contacts);
        }
        hideLoading();
    }

    @Override
    public void onContactUpdated(ContactInfo contact) {
        if (contact != null) {
            Iterator<ContactInfo> iterator = contacts.iterator();
            while (iterator.hasNext()) {
                if (contact.equals(iterator.next())) {
                    iterator.remove();
                    // At most one matching entry is removed per update.
                    break;
                }
            }
            contacts.add(contact);
            Collections.sort(contacts);
            refresh();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        Collections.sort(contacts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, final int position) {
        switch (view.getId()) {
            case R.id.root_rl:
                loadImInfo();
                String token = prefs.getString(PrefKeys.token);
                // The chat opens only with a non-empty token and an imInfo that has an id.
                // Otherwise a popup offers a re-login, passing ProductDetailsFragment as the
                // target.
                if ("".equals(token) || token == null || imInfo == null || imInfo.getId() == null) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this)
                            .setMessage(getString(R.string.re_login))
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.startWithTarget(MessageCenterActivity.this, true, ProductDetailsFragment.class);
                                }
                            }).show();
                } else {
                    // Passes the contact at the clicked position along with a LoginBean built from
                    // imInfo.
                    IMActivity.start(this, LoginBean.generateBean(imInfo), contacts.get(position));
                }
                break;
            case R.id.message_item_delete_tv:
                deleteConversation(position);
                break;
        }
    }

    private void deleteConversation(int position) {
        // Deletes the conversation as C2C; the local list changes only if the SDK reports success.
        if (TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, contacts.get(position).getAppkey())) {
            contacts.remove(position);
            // Removing a single item rather than redrawing lets the row leave on its own.
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onTopBarRightTvClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_right_iv:
                startActivityOf(this, MessageContactActivity.class);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(ContactInfo bus) {
        onContactUpdated(bus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ReadEventBus(UploadBean bus) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        conversationManager.release();
        MessageNotifier.getInstance().setNotifyEnabled(true);
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }
}
