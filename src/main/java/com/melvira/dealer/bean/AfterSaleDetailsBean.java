/*
 * Describes one after-sale record in detail: three status strings (rstatus, state, status), a
 * type, created and audit times, a remark, a return number, a cause, an outbound shipping name and
 * invoice number, and the goods involved. The nested GoodsBean gives each item's name, spec,
 * price, number and images. Every field is read-only, and nothing converts or checks the strings,
 * so a caller must parse numeric values such as price itself.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class AfterSaleDetailsBean {
    private String rstatus;
    private String state;
    private String modify;
    private String type;
    private String status;
    private String id;
    private String created;
    private String remark;
    private String audit_time;
    /**
     * Nothing initialises this list, so it is null when the data carries no goods; guard before
     * iterating.
     */
    private List<GoodsBean> goods;
    private String out_shipping_name;
    private String out_invoice_no;
    private String return_sn;
    private String cause;
    private String im;

    public String getRstatus() {
        return rstatus;
    }

    public String getState() {
        return state;
    }

    public String getModify() {
        return modify;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getCreated() {
        return created;
    }

    public String getRemark() {
        return remark;
    }

    public String getAudit_time() {
        return audit_time;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public String getOut_shipping_name() {
        return out_shipping_name;
    }

    public String getOut_invoice_no() {
        return out_invoice_no;
    }

    public String getReturn_sn() {
        return return_sn;
    }

    public String getCause() {
        return cause;
    }

    public String getIm() {
        return im;
    }

    /**
     * A separate type from the GoodsBean classes nested in other beans of this package, even where
     * their fields overlap.
     */
    public static class GoodsBean {
        /**
         * Both a list imgs and a single img are kept, and nothing here fills one from the other,
         * so a caller may need to check both.
         */
        private List<String> imgs;
        private String img;
        private String name;
        private String spec;
        private String price;
        private String number;
        private String id;

        public List<String> getImgs() {
            return imgs;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getSpec() {
            return spec;
        }

        public String getPrice() {
            return price;
        }

        public String getNumber() {
            return number;
        }

        public String getId() {
            return id;
        }
    }
}
