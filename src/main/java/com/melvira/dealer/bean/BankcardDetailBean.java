/*
 * Gives the detailed view of one bank card: cardholder, cardno, bank, cardtype, cardphone and
 * idnumber as strings. Its default flag is a real boolean read through getIs_default, so it is
 * false when unset, unlike the string flags in the address beans.
 */
package com.melvira.dealer.bean;

public class BankcardDetailBean {
    private boolean is_default;
    private String cardtype;
    private String cardholder;
    private String cardno;
    private String bank;
    private String idnumber;
    private String cardphone;

    public boolean getIs_default() {
        return is_default;
    }

    public String getCardtype() {
        return cardtype;
    }

    public String getCardholder() {
        return cardholder;
    }

    public String getCardno() {
        return cardno;
    }

    public String getBank() {
        return bank;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public String getCardphone() {
        return cardphone;
    }
}
