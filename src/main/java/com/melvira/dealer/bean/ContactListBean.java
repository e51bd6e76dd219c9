package com.melvira.dealer.bean;

import com.zenvidex.imlib.enity.ContactInfo;

import java.util.List;

public class ContactListBean {
    private List<UserBean> seller;
    private List<UserBean> user;

    public List<UserBean> getSeller() {
        return seller;
    }

    public List<UserBean> getUser() {
        return user;
    }

    /**
     * A contact row for the chat screen; type is kept as the contact's auth flag.
     */
    public static ContactInfo generateInfo(UserBean userBean, int type, String user) {
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setUserId(userBean.getId());
        contactInfo.setUser(user);
        contactInfo.setAppkey(userBean.getAppkey());
        contactInfo.setUserName(userBean.getName());
        contactInfo.setImg(userBean.getImg());
        contactInfo.setIsAuth(type);
        return contactInfo;
    }

    public static class UserBean {
        private String img;
        private String name;
        private String uqid;
        private String id;
        private String appkey;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getUqid() {
            return uqid;
        }

        public String getId() {
            return id;
        }

        public String getAppkey() {
            return appkey;
        }
    }
}
