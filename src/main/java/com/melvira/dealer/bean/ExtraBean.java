/*
 * Holds a raw ext string and a notification id, plus string constants and a nested ExtBean type
 * that has an action and a DataBean carrying an id. ExtraBean keeps ext only as a String and has
 * no ExtBean field, so turning ext into an ExtBean happens outside this class.
 */
package com.melvira.dealer.bean;

public class ExtraBean {

    /**
     * Stored unparsed; getExt returns exactly what setExt received, or null if it was never set.
     */
    private String ext;

    /**
     * Plain String constants; match against them with equals, because a String built at runtime is
     * a different object from these literals, so == would fail.
     */
    public static final String PAID_SUCCESS = "paidSuccess";
    public static final String NEW_USER_ORDER = "newUserOrder";
    public static final String ORDER_SHIPPING = "orderShipping";
    public static final String RECEIVE_RETURN = "receiveReturn";
    public static final String AUTH_AFTER_SALE = "authAfterSale";
    public static final String APPLIED_DELAY = "appliedDelay";
    public static final String ORDER_INDEMNIFY = "orderIndemnify";
    public static final String ORDER_RETURN = "orderReturn";

    /**
     * These names end in User and each value differs from its counterpart above, for example
     * orderShipping versus orderShippingUser.
     */
    public static final String ORDER_SHIPPING_USER = "orderShippingUser";
    public static final String ORDER_RETURN_USER = "orderReturnUser";
    public static final String RECEIVED_ORDER_USER = "receivedOrderUser";

    public String get_ALIYUN_NOTIFICATION_ID_() {
        return _ALIYUN_NOTIFICATION_ID_;
    }

    public void set_ALIYUN_NOTIFICATION_ID_(String _ALIYUN_NOTIFICATION_ID_) {
        this._ALIYUN_NOTIFICATION_ID_ = _ALIYUN_NOTIFICATION_ID_;
    }

    private String _ALIYUN_NOTIFICATION_ID_;

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Static nested type, so it can be created without an ExtraBean instance; its action, its data
     * and the DataBean id are all null until set.
     */
    public static class ExtBean {
        private String action;
        private DataBean data;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
