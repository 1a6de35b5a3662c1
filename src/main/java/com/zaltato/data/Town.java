/*
 * A town with its id, name, district and the id of the state it belongs to, ordered so that the
 * highest id sorts first.
 */
package com.zaltato.data;

public class Town implements Comparable<Town> {

    private int id, stateId;
    private String name, district;

    public Town() {
        name = "";
        district = "";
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

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Highest id first, so after sorting the first town holds the latest id
     * (ApplicationData.getLastTownId).
     */
    @Override
    public int compareTo(Town another) {
        // Swapping the arguments of Integer.compare gives descending order without the overflow
        // that subtracting ids could cause; for example, ids 5 and 9 sort as 9, then 5.
        return Integer.compare(another.id, id);
    }
}
