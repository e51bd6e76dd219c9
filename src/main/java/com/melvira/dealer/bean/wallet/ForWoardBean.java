/*
 * Holds a balance String and a list of accounts. Each AccountsBean has setters for id, name and
 * card, so entries can be edited in place through the list that getAccounts returns, while balance
 * has no setter.
 */
package com.melvira.dealer.bean.wallet;

import java.util.List;

public class ForWoardBean {
    private List<AccountsBean> accounts;
    private String balance;

    public List<AccountsBean> getAccounts() {
        return accounts;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * Has the same three fields as FordWordAccountBean but is a distinct type, so neither can be
     * passed where the other is expected.
     */
    public static class AccountsBean {
        private String id;
        private String name;
        private String card;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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
    }
}
