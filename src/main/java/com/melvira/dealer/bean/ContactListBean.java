package com.melvira.dealer.bean;

import android.os.Parcel;
import android.os.Parcelable;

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
        // Builds a new object on each call. userBean must be non-null, because its getters are
        // called directly and a null argument raises NullPointerException.
        ContactInfo contactInfo = new ContactInfo();
        // The entry's id becomes the userId. uqid is not copied into the result.
        contactInfo.setUserId(userBean.getId());
        // The user argument is stored as given and does not come from the entry.
        contactInfo.setUser(user);
        contactInfo.setAppkey(userBean.getAppkey());
        contactInfo.setUserName(userBean.getName());
        contactInfo.setImg(userBean.getImg());
        contactInfo.setIsAuth(type);
        return contactInfo;
    }

    public static class UserBean implements Parcelable {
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

        /**
         * Declaring the Parcel constructor removes Java's implicit no-arg constructor, so this one
         * is required wherever code calls new UserBean().
         */
        public UserBean() {
        }

        /**
         * Parcel strings are positional, so these reads must follow writeToParcel exactly: img,
         * name, uqid, id, appkey. If one side swapped id and uqid, the two values would arrive
         * exchanged.
         */
        protected UserBean(Parcel in) {
            img = in.readString();
            name = in.readString();
            uqid = in.readString();
            id = in.readString();
            appkey = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img);
            dest.writeString(name);
            dest.writeString(uqid);
            dest.writeString(id);
            dest.writeString(appkey);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this public static final field by the exact name CREATOR to rebuild
         * UserBean instances from a Parcel.
         */
        public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel in) {
                return new UserBean(in);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };
    }
}
