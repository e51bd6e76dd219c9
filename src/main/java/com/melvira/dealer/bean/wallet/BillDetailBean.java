/*
 * Holds a title and a list of title/txt pairs. An entry's title and the outer title are separate
 * fields, and the list is returned by reference.
 */
package com.melvira.dealer.bean.wallet;

import java.util.List;

public class BillDetailBean {
    private List<ListBean> list;
    private String title;

    public List<ListBean> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public static class ListBean {
        private String title;
        private String txt;

        public String getTitle() {
            return title;
        }

        public String getTxt() {
            return txt;
        }
    }
}
