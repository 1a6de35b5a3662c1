/*
 * A salesman choice with a numeric id and a description; the id starts at 0 and the description
 * empty.
 */
package com.zaltato.data;

public class Salesman {

    private int id;
    private String desc;

    public Salesman() {
        desc = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
