/*
 * Holds a user's profile as mutable fields with getters and setters: ids, name and firm, login and
 * primary mobile numbers, extra numbers, an options status string, target fields, an address and a
 * PinCodeMaster. The constructor sets every string field to empty, so those getters return null
 * only after a setter is given null.
 */
package com.zaltato.data;

import java.util.ArrayList;

public class User {

    private String uId, name, firmName, logInMobNumber, primaryMobNumber,
            optionsStatusStr, profileId, targetCalId, targetYear, address;
    /**
     * The constructor sets this to -1, the value a fresh User reports until setPrimaryUserStatus
     * is called.
     */
    private int primaryUserStatus;
    /**
     * Created empty and never replaced, since it has no setter; numbers are added and removed
     * through the list returned by getExtraMobNumbers.
     */
    private ArrayList<String> extraMobNumbers;
    /**
     * Not set by the constructor, so it is null until setPinCodeMaster is called.
     */
    private PinCodeMaster pinCodeMaster;

    public User() {
        uId = "";
        name = "";
        firmName = "";
        logInMobNumber = "";
        primaryMobNumber = "";
        primaryUserStatus = -1;
        optionsStatusStr = "";
        profileId = "";
        targetCalId = "";
        targetYear = "";
        address = "";
        extraMobNumbers = new ArrayList<>();
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getLogInMobNumber() {
        return logInMobNumber;
    }

    public void setLogInMobNumber(String logInMobNumber) {
        this.logInMobNumber = logInMobNumber;
    }

    public String getPrimaryMobNumber() {
        return primaryMobNumber;
    }

    public void setPrimaryMobNumber(String primaryMobNumber) {
        this.primaryMobNumber = primaryMobNumber;
    }

    public ArrayList<String> getExtraMobNumbers() {
        return extraMobNumbers;
    }

    public int getPrimaryUserStatus() {
        return primaryUserStatus;
    }

    public void setPrimaryUserStatus(int primaryUserStatus) {
        this.primaryUserStatus = primaryUserStatus;
    }

    public String getOptionsStatusStr() {
        return optionsStatusStr;
    }

    public void setOptionsStatusStr(String optionsStatusStr) {
        this.optionsStatusStr = optionsStatusStr;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getTargetCalId() {
        return targetCalId;
    }

    public void setTargetCalId(String targetCalId) {
        this.targetCalId = targetCalId;
    }

    public String getTargetYear() {
        return targetYear;
    }

    public void setTargetYear(String targetYear) {
        this.targetYear = targetYear;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public PinCodeMaster getPinCodeMaster() {
        return pinCodeMaster;
    }

    public void setPinCodeMaster(PinCodeMaster pinCodeMaster) {
        this.pinCodeMaster = pinCodeMaster;
    }

    @Override
    public String toString() {
        // Includes only the id, name, firm name, profile id and the two mobile numbers; the other
        // fields are left out.
        return this.uId + " : " + this.name + " : " + this.firmName + " : " + this.profileId + " : " + this.logInMobNumber + " : " + this.primaryMobNumber;
    }
}
