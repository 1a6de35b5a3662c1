/*
 * A state with its id, name and towns; the town list is created once in the constructor and never
 * replaced, so towns added through the getter stay with this state.
 */
package com.zaltato.data;

import java.util.ArrayList;

public class State {

    private int id;
    private String name;
    private ArrayList<Town> towns;

    public State() {
        name = "";
        towns = new ArrayList<>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, filled by ApplicationData.setTownsStateWise.
     */
    public ArrayList<Town> getTowns() {
        return towns;
    }
}
