/*
 * Holds a read-only result made of a list of strings and a list of log entries, where each entry
 * pairs a context string with a time string.
 */
package com.melvira.dealer.bean.aftersale;

import java.util.List;

public class CheckLogiBean {
    private List<String> express;
    private List<LogBean> log;

    public List<String> getExpress() {
        return express;
    }

    public List<LogBean> getLog() {
        return log;
    }

    public static class LogBean {
        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}
