/*
 * A distributor with an id, a details text and the products it offers, all starting empty; the
 * product list is created once, so the Product objects and their picked quantities stay reachable
 * through it.
 */
package com.zaltato.data.redeem;

import com.zaltato.data.Product;

import java.util.ArrayList;

public class Distributor {

    private String id, details;
    private ArrayList<Product> products;

    public Distributor() {
        id = "";
        details = "";
        products = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Returns the live list; the parser adds to it directly.
     */
    public ArrayList<Product> getProducts() {
        return products;
    }
}
