/*
 * A wallet with a description, an amount and its sub-wallets; the list is made once and never
 * replaced, and the amount is stored as given rather than summed from the sub-wallets.
 */
package com.zaltato.data;

import java.util.ArrayList;

public class Wallet {

    private String desc;
    private double amount;
    private ArrayList<SubWallet> subWallets;

    public Wallet() {
        desc = "";
        subWallets = new ArrayList<>();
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

    /**
     * Returns the live list; the parser adds to it directly.
     */
    public ArrayList<SubWallet> getSubWallets() {
        return subWallets;
    }
}
