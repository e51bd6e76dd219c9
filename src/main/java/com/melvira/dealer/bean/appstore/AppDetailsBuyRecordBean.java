/*
 * Wraps a list of records, each a mobile string paired with a pay_time string, and applies no
 * parsing or checks to either.
 */
package com.melvira.dealer.bean.appstore;

import java.util.List;

public class AppDetailsBuyRecordBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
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
