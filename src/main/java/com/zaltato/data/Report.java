package com.zaltato.data;

import java.util.ArrayList;

/**
 * One line of the report: type 1 header, 2 record, 3 total (AppConstant.REPORT_TYPE_*). The
 * content is the line's values joined with "~".
 */
public class Report {

    private int type;
    private String contentStr;
    private ArrayList<String> details;

    public Report() {
        contentStr = "";
        details = new ArrayList<>();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    /**
     * Returns the live list of detail lines, each joined with "~" like the content.
     */
    public ArrayList<String> getDetails() {
        return details;
    }
}
