/*
 * A reason a lead can be closed with; as in LeadModel, the id has a setter but no getter.
 */
package com.zaltato.data.leads;

public class LeadReason {

    private int id;
    private String reason;

    public LeadReason() {
        reason = "";
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
