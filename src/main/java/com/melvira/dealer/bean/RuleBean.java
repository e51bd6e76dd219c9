/*
 * Read-only wrapper for a single rule string, null until populated.
 */
package com.melvira.dealer.bean;

public class RuleBean {
    private String rule;

    public String getRule() {
        return rule;
    }
}
