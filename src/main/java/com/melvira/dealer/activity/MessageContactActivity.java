/*
 * Shows the seller contact list in a fragment. onCreate registers with EventBus, installs a
 * ContactController as presenter and sends request 0x75 with a single false argument. The response
 * comes back through handleResponse to showContacts, which puts a new ContactListFragment into the
 * container. A login redirect aimed at this activity sends the same request again.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ContactListBean;
import com.melvira.dealer.controller.ContactController;
import com.melvira.dealer.fragment.contact.ContactListFragment;

import org.greenrobot.eventbus.EventBus;

public class MessageContactActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void handleResponse(int requestCode, BaseBean bean) {
        // Only request code 0x75 is acted on; responses with any other code are ignored.
        switch (requestCode) {
            case 0x75:
                showContacts(bean);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so EventBus stops delivering
        // to this activity once it is destroyed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_message_contact);
        initPresenter();
    }

    @Override
    protected void initPresenter() {
        presenter = new ContactController(this);
        presenter.setListener(this);
        requestData(0x75, new Object[]{false});
    }

    @Override
    public void onLoginRedirect(Class targetFragment) {
        if (targetFragment.equals(MessageContactActivity.class))
            requestData(0x75, new Object[]{false});
    }

    public void showContacts(BaseBean<ContactListBean> bean) {
        ContactListFragment contactListFragment = ContactListFragment.newInstance(bean.getResult().getSeller(), true);
        // commitAllowingStateLoss lets the fragment be added even if the response arrives after
        // state was saved. Each response replaces the fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, contactListFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
