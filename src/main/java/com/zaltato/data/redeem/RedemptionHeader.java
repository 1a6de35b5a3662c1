/*
 * Holds a label and its value as two strings, both starting empty so that an unset header shows
 * blank text rather than null.
 */
package com.zaltato.data.redeem;

/**
 * One label/value line above the redemption table.
 */
public class RedemptionHeader {

    private String lbl, value;

    public RedemptionHeader() {
        lbl = "";
        value = "";
    }

    public String getLbl() {
        return lbl;
    }

    public void setLbl(String lbl) {
        this.lbl = lbl;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
