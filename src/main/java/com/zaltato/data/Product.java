package com.zaltato.data;

/**
 * A product a distributor offers for redemption. The amount is its points; qty is what the user
 * picks and starts at 0.
 */
public class Product {

    private String id, desc, model;
    private double amount;
    private int qty;

    public Product() {
        id = "";
        desc = "";
        model = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
