/*
 * Holds a grid of rows, with one bottomLine string beside it. Each row is a list of columns, and
 * each column holds a text value plus a list of labeled drill entries. Getters hand out the live
 * lists, so callers build the grid by adding to them directly; clear empties every level from the
 * innermost lists outward.
 */
package com.zaltato.data;

import java.util.ArrayList;

public class DealerTieUp {

    private String bottomLine = "";
    private ArrayList<TieUpRow> tieUpRows;

    public DealerTieUp() {
        tieUpRows = new ArrayList<>();
    }

    public String getBottomLine() {
        return bottomLine;
    }

    public void setBottomLine(String bottomLine) {
        this.bottomLine = bottomLine;
    }

    public ArrayList<TieUpRow> getTieUpRows() {
        return tieUpRows;
    }

    /**
     * Inner lists are emptied before the outer ones, so any column or drill list a caller still
     * holds ends up empty too, instead of only being detached.
     */
    public void clear() {
        for(TieUpRow tieUpRow : tieUpRows) {
            for(TieUpColumn tieUpColumn : tieUpRow.getTieUpColumns()) {
                tieUpColumn.getDrills().clear();
            }
            tieUpRow.getTieUpColumns().clear();
        }
        tieUpRows.clear();
    }

    public static class TieUpRow {
        private ArrayList<TieUpColumn> tieUpColumns;

        public TieUpRow() {
            tieUpColumns = new ArrayList<>();
        }

        public ArrayList<TieUpColumn> getTieUpColumns() {
            return tieUpColumns;
        }
    }

    public static class TieUpColumn {
        private String value = "";
        private ArrayList<DrillData> drills;

        public TieUpColumn() {
            drills = new ArrayList<>();
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public ArrayList<DrillData> getDrills() {
            return drills;
        }
    }

    public static class DrillData {
        private String value = "", lbl = "";

        public String getLbl() {
            return lbl;
        }

        public void setLbl(String lbl) {
            this.lbl = lbl;
        }

        public String getValue() {
            // A null or empty value reads as "0"; for example, a drill never given a value returns
            // "0" rather than "".
            if(value == null || value.length() <= 0) {
                return "0";
            }
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
