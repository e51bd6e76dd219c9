/*
 * Holds one delay request for the order manager: id, delay in days, audit status, creation time
 * and cause, all as text. It has the same five fields as the order package's delay bean, in a
 * different order, and the two share no type.
 */
package com.melvira.dealer.bean.ordermanager;

public class DelayBean {

    private String id;
    private String delay_day;
    /**
     * audit_status is free text; the class checks no allowed values.
     */
    private String audit_status;
    private String created;
    private String cause;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDelay_day() {
        return delay_day;
    }

    public void setDelay_day(String delay_day) {
        this.delay_day = delay_day;
    }

    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }
}
