/*
 * Holds one order delay record as five text fields: id, delay in days, audit status, cause and
 * creation time. Each field is set and read through plain accessors.
 */
package com.melvira.dealer.bean.order;

public class OrderDelayBean {

    private String audit_status;
    private String cause;
    private String created;
    /**
     * delay_day is kept as a String, so any arithmetic on it needs parsing first.
     */
    private String delay_day;
    private String id;

    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getDelay_day() {
        return delay_day;
    }

    public void setDelay_day(String delay_day) {
        this.delay_day = delay_day;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
