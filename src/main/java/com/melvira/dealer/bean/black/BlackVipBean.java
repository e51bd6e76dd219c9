/*
 * Gathers many sections into one read-only object: a proxy contact, a card number and balance,
 * recharge state, equity entries, a brand section, a cash account, step flags, goods and share
 * details. Most sections are nested static classes with getters only, and StepBean is the one that
 * exposes setters. ProxyBean and ShareBean implement Serializable but the outer class does not, so
 * those two sections can be serialized on their own while a whole BlackVipBean cannot be
 * serialized through that interface.
 */
package com.melvira.dealer.bean.black;

import java.io.Serializable;
import java.util.List;

public class BlackVipBean {
    private ProxyBean proxy;
    private String cardNo;
    private String balance;
    private RechargeBean recharge;
    /**
     * equity reuses the top-level InterestsBean, which is the same element type that
     * AddBlackCardBean uses.
     */
    private List<InterestsBean> equity;
    private BrandsBean brands;
    private CaseAccountBean caseAccount;
    private StepBean step;
    private GoodsBean goods;
    private ShareBean share;

    public ProxyBean getProxy() {
        return proxy;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBalance() {
        return balance;
    }

    public RechargeBean getRecharge() {
        return recharge;
    }

    public List<InterestsBean> getEquity() {
        return equity;
    }

    public BrandsBean getBrands() {
        return brands;
    }

    public CaseAccountBean getCaseAccount() {
        return caseAccount;
    }

    public StepBean getStep() {
        return step;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public ShareBean getShare() {
        return share;
    }

    /**
     * This nested BrandsBean is a different type from the top-level BrandsBean in the same
     * package, and inside this class the simple name resolves to the nested one.
     */
    public static class BrandsBean {
        private int type;
        private List<ListBean> list;

        public int getType() {
            return type;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String logo;
            private String name;

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }
        }
    }

    public static class CaseAccountBean {
        /**
         * state is a primitive boolean, so an unfilled cash account reads as false.
         */
        private boolean state;
        private String money;
        private String cashCoupon;

        public boolean isState() {
            return state;
        }

        public String getMoney() {
            return money;
        }

        public String getCashCoupon() {
            return cashCoupon;
        }
    }

    public static class GoodsBean {
        /**
         * The fully qualified name is needed because the enclosing nested class is itself named
         * GoodsBean and would otherwise shadow com.melvira.dealer.bean.GoodsBean.
         */
        private List<com.melvira.dealer.bean.GoodsBean> list;
        private String special;

        public List<com.melvira.dealer.bean.GoodsBean> getList() {
            return list;
        }

        public String getSpecial() {
            return special;
        }
    }

    /**
     * Serializable applies to this nested class alone, and its fields are strings and a boolean,
     * which serialize without further setup.
     */
    public static class ProxyBean implements Serializable {
        private String mobile;
        private String service;
        private boolean state;
        private String name;

        public String getMobile() {
            return mobile;
        }

        public String getService() {
            return service;
        }

        public boolean isState() {
            return state;
        }

        public String getName() {
            return name;
        }
    }

    public static class RechargeBean {
        private boolean state;
        private String txt;

        public boolean isState() {
            return state;
        }

        public String getTxt() {
            return txt;
        }
    }

    public static class ShareBean implements Serializable {
        private String url;
        private String amount;
        /**
         * state is a String here, whereas the other sections of this class hold state as a
         * boolean.
         */
        private String state;
        private String image;
        private String title;
        private String subtitle;

        public String getUrl() {
            return url;
        }

        public String getAmount() {
            return amount;
        }

        public String getState() {
            return state;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    /**
     * This is the only section with setters, so its three flags can be changed after the object is
     * filled.
     */
    public static class StepBean {
        private boolean wap;
        private boolean agency;
        private boolean cashCoupon;

        public boolean isWap() {
            return wap;
        }

        public void setWap(boolean wap) {
            this.wap = wap;
        }

        public boolean isAgency() {
            return agency;
        }

        public void setAgency(boolean agency) {
            this.agency = agency;
        }

        public boolean isCashCoupon() {
            return cashCoupon;
        }

        public void setCashCoupon(boolean cashCoupon) {
            this.cashCoupon = cashCoupon;
        }
    }
}
