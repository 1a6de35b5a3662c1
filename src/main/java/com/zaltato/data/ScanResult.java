package com.zaltato.data;

/**
 * One scanned serial waiting to be sent. Type is "R" (AppConstant.TYPE_IN) for the scan in of
 * received stock and "O" (AppConstant.TYPE_OUT) for the outward scan of a sale.
 */
public class ScanResult {

    private int id;
    private String resultDateTime, result, userId, userName, userPhoneNo, type, customerMobNo;
    private boolean isCancelMode;

    public ScanResult() {
        resultDateTime = "";
        result = "";
        userId = "";
        userName = "";
        userPhoneNo = "";
        type = "";
        customerMobNo = "";
        // Not stored in the database, so it stays false.
        isCancelMode = false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getResultDateTime() {
        return resultDateTime;
    }

    public void setResultDateTime(String resultDateTime) {
        this.resultDateTime = resultDateTime;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoneNo() {
        return userPhoneNo;
    }

    public void setUserPhoneNo(String userPhoneNo) {
        this.userPhoneNo = userPhoneNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCustomerMobNo() {
        return customerMobNo;
    }

    public void setCustomerMobNo(String customerMobNo) {
        this.customerMobNo = customerMobNo;
    }

    public boolean isCancelMode() {
        return isCancelMode;
    }
}
