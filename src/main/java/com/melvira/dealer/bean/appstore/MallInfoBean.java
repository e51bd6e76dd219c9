/*
 * Holds mall settings: an InfoBean with shop name, wap domain, price increase values and an
 * install-fee rule, plus a top host string and a list of unset wap domains. InfoBean nests
 * InstallFeeBean, whose type, percent, lowest limit and full_excuse values are all strings.
 * Accessors store and return references directly, so nested objects and lists are null until set.
 */
package com.melvira.dealer.bean.appstore;

import java.util.List;

public class MallInfoBean {

    /**
     * Null until set, so a caller must check getInfo() for null before reading shop_name or any
     * other nested value.
     */
    private InfoBean info;
    private String wapTopHost;
    /**
     * Returned by reference; the list is not copied, so edits through it change this bean.
     */
    private List<String> unset_wap_domain;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getWapTopHost() {
        return wapTopHost;
    }

    public void setWapTopHost(String wapTopHost) {
        this.wapTopHost = wapTopHost;
    }

    public List<String> getUnset_wap_domain() {
        return unset_wap_domain;
    }

    public void setUnset_wap_domain(List<String> unset_wap_domain) {
        this.unset_wap_domain = unset_wap_domain;
    }

    public static class InfoBean {

        private String shop_name;
        private String wap_domain;
        /**
         * increase_price is a String while increase_range holds numbers, so using them together
         * needs the string parsed first.
         */
        private String increase_price;
        private InstallFeeBean install_fee;
        /**
         * The only numeric list: boxed Double values, so elements may be null and unboxing one
         * throws a NullPointerException.
         */
        private List<Double> increase_range;

        public List<Double> getIncrease_range() {
            return increase_range;
        }

        public void setIncrease_range(List<Double> increase_range) {
            this.increase_range = increase_range;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getWap_domain() {
            return wap_domain;
        }

        public void setWap_domain(String wap_domain) {
            this.wap_domain = wap_domain;
        }

        public String getIncrease_price() {
            return increase_price;
        }

        public void setIncrease_price(String increase_price) {
            this.increase_price = increase_price;
        }

        public InstallFeeBean getInstall_fee() {
            return install_fee;
        }

        public void setInstall_fee(InstallFeeBean install_fee) {
            this.install_fee = install_fee;
        }

        /**
         * Every value here is a String; percent and limit_lowest must be parsed before any fee
         * arithmetic, and an empty or non-numeric value fails that parse.
         */
        public static class InstallFeeBean {

            private String type;
            private String percent;
            private String limit_lowest;
            private String full_excuse;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getPercent() {
                return percent;
            }

            public void setPercent(String percent) {
                this.percent = percent;
            }

            public String getLimit_lowest() {
                return limit_lowest;
            }

            public void setLimit_lowest(String limit_lowest) {
                this.limit_lowest = limit_lowest;
            }

            public String getFull_excuse() {
                return full_excuse;
            }

            public void setFull_excuse(String full_excuse) {
                this.full_excuse = full_excuse;
            }
        }
    }
}
