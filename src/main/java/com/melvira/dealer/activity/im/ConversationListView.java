/*
 * Callbacks through which the conversation loader hands a screen its full contact list, single
 * contact updates and refresh requests.
 */
package com.melvira.dealer.activity.im;

import com.zenvidex.imlib.enity.ContactInfo;

import java.util.List;

public interface ConversationListView {
    void showContacts(List<ContactInfo> contacts);

    void onContactUpdated(ContactInfo contact);

    void refresh();
}
