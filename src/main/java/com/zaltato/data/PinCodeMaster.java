package com.zaltato.data;

/**
 * One row of the bundled PincodeMaster table. All values start empty.
 */
public class PinCodeMaster {

    private String state, stateCode, city, cityCode, area, areaCode, pinCode;

    public PinCodeMaster() {
        reset("");
    }

    /**
     * Keeps only the given pin code and empties every other value, for a pin code with no row
     * in the table.
     */
    public void reset(String pinCode) {
        this.pinCode = pinCode;
        state = "";
        stateCode = "";
        city = "";
        cityCode = "";
        area = "";
        areaCode = "";
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }
}
