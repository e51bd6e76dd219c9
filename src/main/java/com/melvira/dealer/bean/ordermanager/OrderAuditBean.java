/*
 * Holds a list of flow choices, a list of address entries and one current address. Flow and list
 * entries each carry a mutable selected flag and a writable is_default value, so a caller can mark
 * choices in place on the objects it received. The class enforces nothing across a list: several
 * entries may be selected or default at once, and clearing the others is up to the caller.
 */
package com.melvira.dealer.bean.ordermanager;

import java.util.List;

public class OrderAuditBean {
    private List<FlowBean> flow;
    private List<ListBean> list;
    /**
     * This is the nested AddressBean below, with region as one string, not the package-level
     * AddressBean with separate province, city and area.
     */
    private AddressBean address;

    public List<FlowBean> getFlow() {
        return flow;
    }

    public List<ListBean> getList() {
        return list;
    }

    public AddressBean getAddress() {
        return address;
    }

    public static class AddressBean {
        private String consignee;
        private String mobile;
        private String region;

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRegion() {
            return region;
        }
    }

    public static class FlowBean {
        /**
         * Starts false, and setSelected is the only thing in this class that changes it.
         */
        private boolean selected;
        private String name;
        /**
         * Kept as a plain int, and setIs_default accepts any value with no check.
         */
        private int is_default;
        private String tid;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        public String getTid() {
            return tid;
        }
    }

    /**
     * Uses the same selected/is_default pattern as FlowBean, with id in place of tid, and repeats
     * the consignee, mobile and region of AddressBean.
     */
    public static class ListBean {
        private boolean selected;
        private String consignee;
        private String mobile;
        private String region;
        private int is_default;
        private String id;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRegion() {
            return region;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        public String getId() {
            return id;
        }
    }
}
