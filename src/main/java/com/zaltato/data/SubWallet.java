/*
 * One named amount inside a Wallet; the description starts empty and the amount at 0.0, with no
 * checks on either.
 */
package com.zaltato.data;

public class SubWallet {

    private String desc;
    private double amount;

    public SubWallet() {
        desc = "";
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
