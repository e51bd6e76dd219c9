/*
 * The outer class has no state of its own; only its nested QuicksBean carries data.
 */
package com.melvira.dealer.bean;

public class ConfirmOrderBean {

    /**
     * One bank and cardno entry, whose selected flag starts false.
     */
    public static class QuicksBean {
        private String bank;
        private String cardno;
        private boolean selected;

        public String getBank() {
            return bank;
        }

        public String getCardno() {
            return cardno;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
