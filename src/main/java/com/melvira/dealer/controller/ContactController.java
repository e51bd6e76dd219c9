/*
 * Fetches the IM contact list and maps it into UserInfo records. Request 117 always ends in
 * fetchContacts. That method posts the common parameters, reads the reply as raw text and picks
 * the Gson type from the shape of result. For an object result it delivers
 * BaseBean<ContactListBean>, then starts importContacts, which uses toUserInfos to map user
 * entries with type 0 and seller entries with type 1. Parse errors and request failures go to
 * notifyListener as -1.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ContactListBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvidex.imlib.enity.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ContactController extends BaseController {
    public ContactController(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestCode, Object... params) {
        switch (requestCode) {

        // params[0] must be a non-null Boolean, or unboxing throws. Both branches end in
        // fetchContacts, since loadContacts only forwards. There is no return, so this case falls
        // into the empty default.
        case 117:
        if(((Boolean)params[0]).booleanValue()) {
        this.fetchContacts(requestCode);
        } else {
        this.loadContacts(requestCode);
        }
        default:
        }
    }

    /**
     * Each call starts a new Thread, so repeated fetches run separate threads. contactList,
     * getUser() and getSeller() must be non-null, or that thread throws NullPointerException.
     */
    private void importContacts(final int requestCode, final ContactListBean contactList) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // User entries are added first, then sellers, so list order follows that grouping.
                ArrayList datas = new ArrayList();
                datas.addAll(ContactController.this.toUserInfos(contactList.getUser(), 0));
                datas.addAll(ContactController.this.toUserInfos(contactList.getSeller(), 1));
            }
        })).start();
    }

    /**
     * Copies each UserBean into a new UserInfo in list order, with the type argument passed to
     * setConvert. For example, two seller entries with type 1 give two UserInfo records with
     * convert 1. An empty list gives an empty result, but a null list throws.
     */
    private List<UserInfo> toUserInfos(List<ContactListBean.UserBean> datas, int type) {
        // The username is read once per call from prefs and stamped on every entry through
        // setUser.
        String userName = prefs.getString(PrefKeys.username);
        ArrayList infos = new ArrayList();
        Iterator iterator = datas.iterator();

        while (iterator.hasNext()) {
            ContactListBean.UserBean userBean = (ContactListBean.UserBean) iterator.next();
            UserInfo userInfo = new UserInfo();
            userInfo.setUqId(userBean.getUqid());
            userInfo.setId(userBean.getId());
            userInfo.setUser(userName);
            userInfo.setUserName(userBean.getName());
            userInfo.setUserImg(userBean.getImg());
            userInfo.setUserKey(userBean.getAppkey());
            userInfo.setConvert(type);
            infos.add(userInfo);
        }

        return infos;
    }

    private void loadContacts(int requestCode) {
        this.fetchContacts(requestCode);
    }

    private void fetchContacts(final int requestCode) {
        List paramList = this.addCommonParams(new ArrayList());
        HttpUtils.post(ApiEndpoints.imContactsUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String result = jsonObject.getString("result");
                    // Parse according to whether "result" is an object or an array
                    JSONTokener tokener = new JSONTokener(result.toString());
                    Object jsonObj = tokener.nextValue();
                    Gson gson = new Gson();
                    if (jsonObj instanceof JSONObject) {
                        BaseBean bean = gson.fromJson(res, (new TypeToken<BaseBean<ContactListBean>>() {
                        }).getType());
                        ContactController.this.deliver(requestCode, bean);
                        // deliver runs before the import starts, so listeners get the bean without
                        // waiting for the mapping.
                        ContactController.this.importContacts(requestCode, (ContactListBean) bean.getResult());

                    } else if (jsonObj instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(res, (new TypeToken<BaseBean>() {
                        }).getType());
                        ContactController.this.deliver(requestCode, bean);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    ContactController.this.notifyListener(-1, null);
                }

            }

            // The server's failure code is dropped in favour of -1; the bean is still passed.
            @Override
            public void onFailure(Exception e, int code, BaseBean bean) {
                ContactController.this.notifyListener(-1, bean);
            }
        }, paramList);
    }
}
