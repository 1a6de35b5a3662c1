/*
 * One result row of serial, model, type, point and amount, all held as text; the class offers only
 * getters, and the constructor starts every string empty with id 0.
 */
package com.zaltato.data;

public class ReportResult {

    private int id;
    private String serialNo, model, type, point, amount;

    public ReportResult() {
        serialNo = "";
        model = "";
        type = "";
        point = "";
        amount = "";
    }

    public int getId() {
        return id;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getModel() {
        return model;
    }

    public String getType() {
        return type;
    }

    public String getPoint() {
        return point;
    }

    public String getAmount() {
        return amount;
    }
}
