/*
 * Wraps a list of entries, each with nicename, account, id, img, number, amount and created
 * strings plus an identity object that holds a state string and a txt string.
 */
package com.melvira.dealer.bean.guide;

import java.util.List;

public class GuideBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String nicename;
        private String account;
        private String id;
        private String img;
        /**
         * The ListBean prefix names the nested IdentityBean explicitly. That type differs from
         * GuideDetailsBean.InfoBean.IdentityBean, even though both hold state and txt.
         */
        private ListBean.IdentityBean identity;
        private String number;
        private String amount;
        private String created;

        public String getNicename() {
            return nicename;
        }

        public String getAccount() {
            return account;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public ListBean.IdentityBean getIdentity() {
            return identity;
        }

        public String getNumber() {
            return number;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreated() {
            return created;
        }

        public static class IdentityBean {
            /**
             * state is a String here, not a boolean.
             */
            private String state;
            private String txt;

            public String getState() {
                return state;
            }

            public String getTxt() {
                return txt;
            }
        }
    }
}
