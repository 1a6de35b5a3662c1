/*
 * Holds a table as a list of headers and a list of rows, both created empty in the constructor.
 * The getters return the live lists, so callers build the table by adding to them.
 */
package com.zaltato.data.redeem;

import java.util.ArrayList;

public class RedemptionTable {
    private ArrayList<RedemptionHeader> redemptionHeaders;
    private ArrayList<RedemptionRow> redemptionRows;

    public RedemptionTable() {
        redemptionHeaders = new ArrayList<>();
        redemptionRows = new ArrayList<>();
    }

    public ArrayList<RedemptionHeader> getRedemptionHeaders() {
        return redemptionHeaders;
    }

    public ArrayList<RedemptionRow> getRedemptionRows() {
        return redemptionRows;
    }
}
