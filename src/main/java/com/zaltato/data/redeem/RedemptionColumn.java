package com.zaltato.data.redeem;

/**
 * One cell of a redemption table row.
 */
public class RedemptionColumn {

    private String value;

    public RedemptionColumn() {
        value = "";
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
