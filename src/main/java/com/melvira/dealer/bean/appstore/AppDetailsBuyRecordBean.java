package com.melvira.dealer.bean.appstore;

public class AppDetailsBuyRecordBean {
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private String mobile;
        private String pay_time;

        public String getMobile() {
            return mobile;
        }

        public String getPay_time() {
            return pay_time;
        }
    }
}
