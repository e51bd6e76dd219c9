/*
 * Holds five strings and a nested ImInfoBean, read through getters only. The static generateBean
 * copies values from an ImInfoBean into the imported UserInfo type. ImInfoBean.toString turns that
 * nested bean into JSON with Gson.
 */
package com.melvira.dealer.bean;

import com.google.gson.Gson;
import com.zenvidex.imlib.enity.UserInfo;

public class LoginBean {
    private ImInfoBean imInfo;
    private String audit;
    private String token;
    private String located;
    private String mobile;
    private String isBc;

    public ImInfoBean getImInfo() {
        return imInfo;
    }

    public String getAudit() {
        return audit;
    }

    public String getToken() {
        return token;
    }

    public String getLocated() {
        return located;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIsBc() {
        return isBc;
    }

    /**
     * The signed-in user as the chat screens expect it.
     */
    public static UserInfo generateBean(ImInfoBean imInfo) {
        UserInfo userInfo = new UserInfo();
        // imInfo must be non-null. A null argument throws NullPointerException here, before any
        // value reaches the new UserInfo.
        userInfo.setId(imInfo.getId());
        // The same getId value goes into both id and user, so those two UserInfo fields always
        // match for users built here.
        userInfo.setUser(imInfo.getId());
        userInfo.setUserKey(imInfo.getApk());
        userInfo.setUserImg(imInfo.getImg());
        return userInfo;
    }

    public static class ImInfoBean {
        private String id;
        private String userSig;
        private String apk;
        private String img;

        public String getId() {
            return id;
        }

        public String getUserSig() {
            return userSig;
        }

        public String getApk() {
            return apk;
        }

        public String getImg() {
            return img;
        }

        /**
         * JSON of this bean: it is stored under PrefKeys.imInfo and read back with fromJson.
         */
        @Override
        public String toString() {
            // Builds a new Gson per call. With Gson's default settings, fields that are null are
            // left out of the output.
            return new Gson().toJson(this);
        }
    }
}
