/*
 * Holds account profile totals and settings, with counts and balances as Strings plus three nested
 * objects for card state, mall settings and order counters. The outer class and all three nested
 * classes implement Serializable, so the whole object graph can be written with Java
 * serialization. Accessors are bare reads and writes, and nested objects are returned by
 * reference, so any change made to them through a getter alters this bean.
 */
package com.melvira.dealer.bean;

import java.io.Serializable;

public class MineBean implements Serializable {

    private String my;
    private String dynamic;
    private String fans;
    /**
     * Totals are Strings rather than numbers, so a value such as balanceTotal reaches callers
     * exactly as set and needs parsing before any arithmetic.
     */
    private String balanceTotal;
    private String couponTotal;

    private String historyTotal;
    private String cashTotal;
    private String qiugou;

    private String nickname;
    /**
     * Independent of BlackBean's own cardNo; setting one does not update the other.
     */
    private String cardNo;
    private String portrait;
    /**
     * Each nested object stays null until set, so calling getBlackCard().isState() on a fresh
     * MineBean throws a NullPointerException.
     */
    private BlackBean blackCard;
    private MallSetBean mall_set;
    private OrderBean order;

    public String getCashTotal() {
        return cashTotal;
    }

    public void setCashTotal(String cashTotal) {
        this.cashTotal = cashTotal;
    }

    public String getCouponTotal() {
        return couponTotal;
    }

    public void setCouponTotal(String couponTotal) {
        this.couponTotal = couponTotal;
    }

    public String getHistoryTotal() {
        return historyTotal;
    }

    public void setHistoryTotal(String historyTotal) {
        this.historyTotal = historyTotal;
    }

    public String getQiugou() {
        return qiugou;
    }

    public void setQiugou(String qiugou) {
        this.qiugou = qiugou;
    }

    public String getBalanceTotal() {
        return balanceTotal;
    }

    public void setBalanceTotal(String balanceTotal) {
        this.balanceTotal = balanceTotal;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public BlackBean getBlackCard() {
        return blackCard;
    }

    public void setBlackCard(BlackBean blackCard) {
        this.blackCard = blackCard;
    }

    public MallSetBean getMall_set() {
        return mall_set;
    }

    public void setMall_set(MallSetBean mall_set) {
        this.mall_set = mall_set;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDynamic() {
        return dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public String getMy() {
        return my;
    }

    public void setMy(String my) {
        this.my = my;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    /**
     * Serializable is needed here too: serializing a MineBean whose blackCard is non-null would
     * throw NotSerializableException if this class did not implement it.
     */
    public static class BlackBean implements Serializable {
        /**
         * Primitives default to false and 0, so an unset card reports state false and agency 0,
         * which cannot be told apart from explicit values.
         */
        private boolean state;
        private String cardNo;
        private int agency;

        public boolean isState() {
            return state;
        }

        public void setState(boolean state) {
            this.state = state;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public int getAgency() {
            return agency;
        }

        public void setAgency(int agency) {
            this.agency = agency;
        }
    }

    /**
     * Mixes int and String fields: is_set_mall and is_set_tv read 0 until set, while c_wap,
     * can_mall_app, wap_about and mall_name read null.
     */
    public static class MallSetBean implements Serializable {
        private String mall_name;
        private int is_set_mall;
        private int is_set_tv;
        private String c_wap;
        private String can_mall_app;
        private String wap_about;

        public String getWap_about() {
            return wap_about;
        }

        public void setWap_about(String wap_about) {
            this.wap_about = wap_about;
        }

        public String getCan_mall_app() {
            return can_mall_app;
        }

        public void setCan_mall_app(String can_mall_app) {
            this.can_mall_app = can_mall_app;
        }

        public String getC_wap() {
            return c_wap;
        }

        public void setC_wap(String c_wap) {
            this.c_wap = c_wap;
        }

        public int getIs_set_mall() {
            return is_set_mall;
        }

        public void setIs_set_mall(int is_set_mall) {
            this.is_set_mall = is_set_mall;
        }

        public int getIs_set_tv() {
            return is_set_tv;
        }

        public void setIs_set_tv(int is_set_tv) {
            this.is_set_tv = is_set_tv;
        }

        public String getMall_name() {
            return mall_name;
        }

        public void setMall_name(String mall_name) {
            this.mall_name = mall_name;
        }
    }

    /**
     * Five int counters that read 0 until set; none of them can be null, so a missing value and a
     * real zero look the same.
     */
    public static class OrderBean implements Serializable {
        private int pay;
        private int receipt;
        private int shipping;
        private int comment;
        private int saleAfter;

        public int getComment() {
            return comment;
        }

        public void setComment(int comment) {
            this.comment = comment;
        }

        public int getPay() {
            return pay;
        }

        public void setPay(int pay) {
            this.pay = pay;
        }

        public int getReceipt() {
            return receipt;
        }

        public void setReceipt(int receipt) {
            this.receipt = receipt;
        }

        public int getSaleAfter() {
            return saleAfter;
        }

        public void setSaleAfter(int saleAfter) {
            this.saleAfter = saleAfter;
        }

        public int getShipping() {
            return shipping;
        }

        public void setShipping(int shipping) {
            this.shipping = shipping;
        }
    }
}
