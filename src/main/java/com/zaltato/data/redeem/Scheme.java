/*
 * One redeemable scheme: its type, the points it needs and its amount are ints starting at 0, and
 * its detail text and three messages start empty. Every value is stored as given whatever the
 * type, so the class itself never decides which message belongs to which kind of scheme.
 */
package com.zaltato.data.redeem;

/**
 * A reward the user can redeem: type 1 is a trip, type 2 an encashment.
 */
public class Scheme {

    /**
     * Points and amount are whole numbers here, unlike the double amounts in Product and Wallet,
     * so a fractional value cannot be stored.
     */
    private int type, points, amount;
    private String detail, termsMsg, enCashMsg, distConfirmMsg;

    public Scheme() {
        detail = "";
        termsMsg = "";
        enCashMsg = "";
        distConfirmMsg = "";
    }

    public int getType() {
        return type;
    }

    /**
     * The type is not checked, so values other than 1 and 2 are stored as given.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getTermsMsg() {
        return termsMsg;
    }

    public void setTermsMsg(String termsMsg) {
        this.termsMsg = termsMsg;
    }

    public String getEnCashMsg() {
        return enCashMsg;
    }

    public void setEnCashMsg(String enCashMsg) {
        this.enCashMsg = enCashMsg;
    }

    public String getDistConfirmMsg() {
        return distConfirmMsg;
    }

    public void setDistConfirmMsg(String distConfirmMsg) {
        this.distConfirmMsg = distConfirmMsg;
    }
}
