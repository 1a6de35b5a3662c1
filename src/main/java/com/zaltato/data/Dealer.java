/*
 * Stores one dealer's form input as plain fields, each read or written by its own getter and
 * setter with no checks, so setters take null, blank or any number as given. The state, town and
 * salesman are separate references and the class keeps no link between them. The constructor's
 * defaults are the only values the form sees before the user fills it in.
 */
package com.zaltato.data;

/**
 * The dealer-registration form. Strings start empty; state, town and salesman stay null until
 * chosen; sales figures start at -1, which the form shows as an empty field.
 */
public class Dealer {

    /**
     * Every text field, shopImgPath included, starts as an empty string rather than null, so an
     * untouched field reads back as "".
     */
    private String proprietorName, firmName, mobNo, landLineNo, email, address, pinCode, shopImgPath;
    private State state;
    private Town town;
    private Salesman salesMan;
    /**
     * These sales figures use -1 rather than 0 for a field left blank, which keeps a blank field
     * apart from an entered 0.
     */
    private long symphonySales, otherSales;

    public Dealer() {
        proprietorName = "";
        firmName = "";
        mobNo = "";
        landLineNo = "";
        email = "";
        address = "";
        pinCode = "";
        shopImgPath = "";
        symphonySales = -1;
        otherSales = -1;
    }

    public String getProprietorName() {
        return proprietorName;
    }

    public void setProprietorName(String proprietorName) {
        this.proprietorName = proprietorName;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getMobNo() {
        return mobNo;
    }

    public void setMobNo(String mobNo) {
        this.mobNo = mobNo;
    }

    public String getLandLineNo() {
        return landLineNo;
    }

    public void setLandLineNo(String landLineNo) {
        this.landLineNo = landLineNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public State getState() {
        return state;
    }

    /**
     * Setting a new state leaves the stored town as it was; nothing here clears it.
     */
    public void setState(State state) {
        this.state = state;
    }

    public Town getTown() {
        return town;
    }

    public void setTown(Town town) {
        this.town = town;
    }

    public Salesman getSalesMan() {
        return salesMan;
    }

    public void setSalesMan(Salesman salesMan) {
        this.salesMan = salesMan;
    }

    public long getSymphonySales() {
        return symphonySales;
    }

    /**
     * There is no range check, so any negative value, not only -1, is stored as given.
     */
    public void setSymphonySales(long symphonySales) {
        this.symphonySales = symphonySales;
    }

    public long getOtherSales() {
        return otherSales;
    }

    public void setOtherSales(long otherSales) {
        this.otherSales = otherSales;
    }

    public String getShopImgPath() {
        return shopImgPath;
    }

    public void setShopImgPath(String shopImgPath) {
        this.shopImgPath = shopImgPath;
    }
}
