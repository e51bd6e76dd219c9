/*
 * Holds an action string with UpdateBean data, a nested ExtBean that wraps one ext string, and two
 * action-name constants.
 */
package com.melvira.dealer.bean;

public class PushBean {
    private String action;
    private UpdateBean data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public UpdateBean getData() {
        return data;
    }

    public void setData(UpdateBean data) {
        this.data = data;
    }

    public static class ExtBean {

        private String ext;

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }
    }

    /**
     * Matching an incoming action against these needs equals, because a String built at runtime is
     * a separate object from the literal.
     */
    public static final String UPDATE_ACTION = "checkUpgrade";
    public static final String CLEAR_BIND = "clearBindHardware";
}
