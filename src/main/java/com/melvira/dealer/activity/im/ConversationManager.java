/*
 * Loads the IM SDK's conversation list and turns it into ContactInfo entries for a
 * ConversationListView. One profile request for all peers builds the list, then each
 * conversation's newest message is fetched and sent as a separate contact update. The manager also
 * observes the MessageEvent and RefreshEvent singletons: an incoming TIMMessage becomes a contact
 * update, and a refresh event asks the view to refresh. The constructor registers both observers
 * and release() removes them and clears the listener. The asynchronous profile callbacks check the
 * listener for null before using it.
 */
package com.melvira.dealer.activity.im;

import android.util.Log;

import com.zenvidex.imlib.ImManager;
import com.zenvidex.imlib.enity.ContactInfo;
import com.zenvidex.imlib.enity.MessageEvent;
import com.zenvidex.imlib.enity.RefreshEvent;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ConversationManager implements Observer {
    private static final String TAG = ConversationManager.class.getName();
    /**
     * Cleared by release(); the profile callbacks test it before notifying so that late SDK
     * responses are dropped.
     */
    private ConversationListView listener;

    public ConversationManager(ConversationListView listener) {
        this.listener = listener;
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only TIMMessage payloads from MessageEvent produce an update; other payloads from that
        // source are ignored.
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessage) {
                showMessageContact((TIMMessage) data);
            }
        } else if (observable instanceof RefreshEvent) {
            listener.refresh();
        }
    }

    /**
     * The load runs in two steps. Step one is one batched profile request that builds and shows
     * the contact list. Only after that succeeds are the last messages fetched, so those
     * per-contact updates land on a populated list. With no conversations the view gets
     * showContacts(null), meaning there is nothing to show.
     */
    public void loadConversations() {
        final List<TIMConversation> conversations = TIMManagerExt.getInstance().getConversationList();
        // Final so that the anonymous profile callback can fill it; this list is what the view
        // receives.
        final List<ContactInfo> contacts = new ArrayList<>();
        if (conversations.size() == 0) {
            listener.showContacts(null);
        } else {
            final List<String> users = new ArrayList<>();
            for (int i = 0; i < conversations.size(); i++) {
                TIMConversation conversation = conversations.get(i);
                // A system conversation is not added to the profile request, and the view receives
                // showContacts(null) once for each one.
                if (conversation.getType() == TIMConversationType.System) {
                    listener.showContacts(null);
                } else {
                    users.add(conversation.getPeer());
                }
            }
            // Asks for every peer at once; for example, three C2C conversations send one request
            // with three identifiers. On error the failure is only logged, so the view gets no
            // list and last messages are not fetched.
            TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "getUsersProfile failed: " + code + " desc:" + desc);
                }

                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                    onProfilesLoaded(timUserProfiles);
                }

                // These contacts carry identifier, avatar URL and nickname only; time and last
                // message arrive later through showMessageContact.
                public void onProfilesLoaded(List<TIMUserProfile> timUserProfiles) {
                    for (TIMUserProfile profile : timUserProfiles) {
                        ContactInfo contact = new ContactInfo();
                        contact.setAppkey(profile.getIdentifier());
                        contact.setImg(profile.getFaceUrl());
                        contact.setUserName(profile.getNickName());
                        contacts.add(contact);
                    }
                    // release() may have run while the request was in flight.
                    if (listener == null) return;
                    listener.showContacts(contacts);
                    // Gets the full conversation list, including system conversations, which
                    // loadLastMessages filters out again.
                    loadLastMessages(conversations);
                }
            });
        }
    }

    /**
     * For each non-system conversation, asks for one message with no starting message. Each result
     * goes through showMessageContact, so every conversation causes its own profile lookup and
     * view update.
     */
    private void loadLastMessages(final List<TIMConversation> conversations) {
        for (int i = 0; i < conversations.size(); i++) {
            TIMConversation conversation = conversations.get(i);
            if (conversation.getType() == TIMConversationType.System) {
                listener.showContacts(null);
            } else {
                TIMConversationExt ext = new TIMConversationExt(conversation);
                ext.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e(TAG, "get message error" + desc);
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {
                        onMessagesLoaded(msgs);
                    }

                    public void onMessagesLoaded(List<TIMMessage> msgs) {
                        // An empty conversation sends no update, so its contact keeps no time or
                        // last message.
                        if (msgs.size() > 0)
                            showMessageContact(msgs.get(0));
                    }
                });
            }
        }
    }

    /**
     * Builds a contact from the message's peer, timestamp and content text, then looks up the
     * peer's profile for name and avatar. The view receives the contact even if that lookup fails,
     * just without name and avatar.
     */
    private void showMessageContact(TIMMessage timMessage) {
        final ContactInfo contact = new ContactInfo();
        contact.setAppkey(timMessage.getConversation().getPeer());
        contact.setTime(timMessage.timestamp());
        contact.setLastMsg(ImManager.getInstance().getMessageContent(timMessage));
        final List<String> userList = new ArrayList<>();
        userList.add(timMessage.getConversation().getPeer());
        TIMFriendshipManager.getInstance().getUsersProfile(userList, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getUsersProfile failed: " + code + " desc:" + desc);
                if (listener != null) listener.onContactUpdated(contact);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                onProfileLoaded(timUserProfiles);
            }

            public void onProfileLoaded(List<TIMUserProfile> timUserProfiles) {
                // If several profiles come back, the last one's values are kept.
                for (TIMUserProfile profile : timUserProfiles) {
                    contact.setImg(profile.getFaceUrl());
                    contact.setUserName(profile.getNickName());
                }
                if (listener != null) listener.onContactUpdated(contact);
            }
        });
    }

    /**
     * The event singletons hold a reference to this manager, and through it to the view, until
     * this runs.
     */
    public void release() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        listener = null;
    }
}
