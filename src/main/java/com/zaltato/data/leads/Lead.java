/*
 * Plain holder of one lead: the customer name, mobile and pin code start empty, while the id and
 * quantity start at 0. Each setter stores its value without checks, so the quantity can be set to
 * zero or a negative number, and the model and reason can be set back to null after being picked.
 */
package com.zaltato.data.leads;

/**
 * An open lead. Model, reason and quantity are what the user picks when closing it; model and
 * reason stay null until picked.
 */
public class Lead {

    /**
     * The quantity stays 0 until the user picks one while closing the lead.
     */
    private int id, qty;
    private String customerName, customerMob, customerPinCode;
    private LeadModel leadModel;
    private LeadReason leadReason;

    public Lead() {
        customerName = "";
        customerMob = "";
        customerPinCode = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMob() {
        return customerMob;
    }

    public void setCustomerMob(String customerMob) {
        this.customerMob = customerMob;
    }

    public String getCustomerPinCode() {
        return customerPinCode;
    }

    public void setCustomerPinCode(String customerPinCode) {
        this.customerPinCode = customerPinCode;
    }

    public LeadModel getLeadModel() {
        return leadModel;
    }

    public void setLeadModel(LeadModel leadModel) {
        this.leadModel = leadModel;
    }

    public LeadReason getLeadReason() {
        return leadReason;
    }

    public void setLeadReason(LeadReason leadReason) {
        this.leadReason = leadReason;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
