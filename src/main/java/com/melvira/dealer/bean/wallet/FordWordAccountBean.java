/*
 * Holds name, card and id Strings with a getter and a setter for each and no checks, so any value,
 * null included, is stored.
 */
package com.melvira.dealer.bean.wallet;

public class FordWordAccountBean {
    private String name;
    private String card;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
