/*
 * Holds four int counts for the order-manager tabs: auditing, paying, shipping and receipt. Fields
 * start at 0, so a count that was never set reads as zero. No range is enforced, so negative
 * values are stored as given.
 */
package com.melvira.dealer.bean.ordermanager;

public class OrderManagerTabCountBean {

    private int auditing;
    private int paying;
    private int shipping;
    private int receipt;

    public int getAuditing() {
        return auditing;
    }

    public void setAuditing(int auditing) {
        this.auditing = auditing;
    }

    public int getPaying() {
        return paying;
    }

    public void setPaying(int paying) {
        this.paying = paying;
    }

    public int getShipping() {
        return shipping;
    }

    public void setShipping(int shipping) {
        this.shipping = shipping;
    }

    public int getReceipt() {
        return receipt;
    }

    public void setReceipt(int receipt) {
        this.receipt = receipt;
    }
}
