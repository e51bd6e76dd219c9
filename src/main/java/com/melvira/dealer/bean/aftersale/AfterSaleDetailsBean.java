/*
 * Read-only detail record for one after-sale case: id, a nested StateBean, type, cause and its
 * name, remark, return_sn, creation time, an assist value, a list of image strings, and the
 * consignee with a mobile number.
 */
package com.melvira.dealer.bean.aftersale;

import java.util.List;

public class AfterSaleDetailsBean {
    private String id;
    /**
     * An object holding a state string and a txt label, so the raw value and its display text
     * arrive together; it reads null when absent.
     */
    private StateBean state;
    private String type;
    private String cause_name;
    private String remark;
    private String return_sn;
    private String created;
    private String assist;
    private String cause;
    /**
     * Reads null rather than an empty list when absent, so check it before iterating.
     */
    private List<String> img;
    private String consignee;
    private String mobile;

    public String getId() {
        return id;
    }

    public StateBean getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getCause_name() {
        return cause_name;
    }

    public String getRemark() {
        return remark;
    }

    public String getReturn_sn() {
        return return_sn;
    }

    public String getCreated() {
        return created;
    }

    public String getAssist() {
        return assist;
    }

    public String getCause() {
        return cause;
    }

    public List<String> getImg() {
        return img;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * state is a String here, whereas ApplySaleBean.StateBean holds it as an int, so code
     * comparing the two needs a conversion.
     */
    public static class StateBean {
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
