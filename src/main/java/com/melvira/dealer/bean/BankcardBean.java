/*
 * Summarises one bank card with bank, id, cardtype, cardholder, cardphone and cardno, all
 * read-only strings. Unlike BankcardDetailBean it has an id, but it has no default flag and no
 * idnumber.
 */
package com.melvira.dealer.bean;

public class BankcardBean {
    private String bank;
    private String id;
    private String cardtype;
    private String cardholder;
    private String cardphone;
    private String cardno;

    public String getBank() {
        return bank;
    }

    public String getId() {
        return id;
    }

    public String getCardtype() {
        return cardtype;
    }

    public String getCardholder() {
        return cardholder;
    }

    public String getCardphone() {
        return cardphone;
    }

    public String getCardno() {
        return cardno;
    }
}
