/*
 * Wraps one content string; it starts empty, so it is null only if set to null.
 */
package com.zaltato.data;

public class Score {

    private String contentStr;

    public Score() {
        contentStr = "";
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }
}
