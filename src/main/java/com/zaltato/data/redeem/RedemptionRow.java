/*
 * Holds one table row as a list of columns. The list starts empty and is filled through the live
 * list that getColumns returns.
 */
package com.zaltato.data.redeem;

import java.util.ArrayList;

public class RedemptionRow {

    private ArrayList<RedemptionColumn> columns;

    public RedemptionRow() {
        columns = new ArrayList<>();
    }

    public ArrayList<RedemptionColumn> getColumns() {
        return columns;
    }
}
