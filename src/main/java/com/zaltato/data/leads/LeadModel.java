/*
 * A model a lead can be closed with; its id can be set but is not read back through this class.
 */
package com.zaltato.data.leads;

public class LeadModel {

    private int id;
    private String model;

    public LeadModel() {
        model = "";
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
