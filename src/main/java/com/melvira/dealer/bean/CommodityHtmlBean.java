/*
 * Serializable holder of a body string and a list of name and val attribute pairs. All fields are
 * read-only from outside and start as null.
 */
package com.melvira.dealer.bean;

import java.io.Serializable;
import java.util.List;

public class CommodityHtmlBean implements Serializable {
    private String body;
    private List<AttrsBean> attrs;

    public String getBody() {
        return body;
    }

    public List<AttrsBean> getAttrs() {
        return attrs;
    }

    /**
     * Also Serializable, because each entry in the outer attrs list is written out with the outer
     * bean.
     */
    public static class AttrsBean implements Serializable {
        private String name;
        private String val;

        public String getName() {
            return name;
        }

        public String getVal() {
            return val;
        }
    }
}
