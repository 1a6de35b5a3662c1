/*
 * Holds one reward result: a type code, a point total, a minimum points difference, several
 * display strings, and the schemes and distributors that belong to it. The constructor sets the
 * type to AppConstant.REWARD_NONE, the points to zero and every string to empty. A fresh instance
 * therefore reads as no reward and returns no null text.
 */
package com.zaltato.data.redeem;

import com.zaltato.data.AppConstant;

import java.util.ArrayList;

public class EarnedRewards {
    private int type;
    private int points = 0;
    private int minPointsDiff = 0;
    private String tripMsg;
    private String confirmationMsg;
    private String termsUrl = "";

    private String gstMsg;

    /**
     * Neither list has a setter. The getters return the live lists, so callers fill them in place,
     * and every holder of this object sees the same entries.
     */
    private ArrayList<Scheme> schemes = new ArrayList<>();
    private ArrayList<Distributor> distributors = new ArrayList<>();

    public EarnedRewards() {
        this.type = AppConstant.REWARD_NONE;
        this.points = 0;
        this.tripMsg = "";
        this.confirmationMsg = "";
        this.termsUrl = "";
        this.gstMsg = "";
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getMinPointsDiff() {
        return minPointsDiff;
    }

    public void setMinPointsDiff(int minPointsDiff) {
        this.minPointsDiff = minPointsDiff;
    }

    public String getTripMsg() {
        return tripMsg;
    }

    public void setTripMsg(String tripMsg) {
        this.tripMsg = tripMsg;
    }

    public String getConfirmationMsg() {
        return confirmationMsg;
    }

    public void setConfirmationMsg(String confirmationMsg) {
        this.confirmationMsg = confirmationMsg;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public ArrayList<Scheme> getSchemes() {
        return schemes;
    }

    public String getGstMsg() {
        return gstMsg;
    }

    public void setGstMsg(String gstMsg) {
        this.gstMsg = gstMsg;
    }

    public ArrayList<Distributor> getDistributors() {
        return distributors;
    }
}
