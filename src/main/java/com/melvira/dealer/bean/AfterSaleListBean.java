/*
 * Models one after-sale entry in a list: identifiers (rid, order_sn, return_sn), type, bname,
 * created time, money, three status strings and the goods it covers. The nested GoodsBean carries
 * per-item data (img, name, price, number, spec) and also copies of the same entry-level fields,
 * each with a setter, plus three boolean flags and a count. Together these let one GoodsBean stand
 * alone as a row that knows its parent entry, so a list of entries can be turned into one flat
 * list of rows.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class AfterSaleListBean {
    private String rid;
    private String order_sn;
    private String type;
    /**
     * Nothing initialises this list, so it is null when the data has no goods.
     */
    private List<GoodsBean> goods;
    private String bname;
    private String created;
    private String money;
    private String return_sn;
    private String rstate;
    private String state;
    private String status;

    public String getRid() {
        return rid;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getType() {
        return type;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public String getBname() {
        return bname;
    }

    public String getCreated() {
        return created;
    }

    public String getMoney() {
        return money;
    }

    public String getReturn_sn() {
        return return_sn;
    }

    public String getRstate() {
        return rstate;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Unlike the outer class, most fields here have setters. Code can copy order_sn, bname, money,
     * the status strings and the rest onto each row from its enclosing entry.
     */
    public static class GoodsBean {
        private String rstate;
        private String state;
        private String type;
        private String return_sn;
        private String status;
        private String rid;
        private String order_sn;
        private String bname;
        private String created;
        private String money;
        /**
         * header, goods and footer are independent booleans that all start false. Nothing in the
         * class stops several of them being true at once, so any code that picks a row layout from
         * them must settle their precedence itself.
         */
        private boolean header;
        /**
         * Shares its name with the outer goods list but is only a flag here; isGoods reads this
         * boolean, not a collection.
         */
        private boolean goods;
        private boolean footer;
        /**
         * An int that starts at 0 and changes only through its setter. Each item's number is a
         * string, so a caller that sums item numbers into this count must parse them first: items
         * with number "2" and "3" give 5.
         */
        private int totalCommodity;
        private String img;
        private String name;
        private String price;
        private String number;
        private String spec;

        public String getRstate() {
            return rstate;
        }

        public void setRstate(String rstate) {
            this.rstate = rstate;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setReturn_sn(String return_sn) {
            this.return_sn = return_sn;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getBname() {
            return bname;
        }

        public void setBname(String bname) {
            this.bname = bname;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public boolean isHeader() {
            return header;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }

        public boolean isGoods() {
            return goods;
        }

        public void setGoods(boolean goods) {
            this.goods = goods;
        }

        public boolean isFooter() {
            return footer;
        }

        public void setFooter(boolean footer) {
            this.footer = footer;
        }

        public int getTotalCommodity() {
            return totalCommodity;
        }

        public void setTotalCommodity(int totalCommodity) {
            this.totalCommodity = totalCommodity;
        }

        /**
         * The item fields from here down have getters only, so only reflection can fill them when
         * the item is created, and no row setter can change them.
         */
        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getNumber() {
            return number;
        }

        public String getSpec() {
            return spec;
        }
    }
}
