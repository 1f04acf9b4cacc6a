package com.telbeza.lonestar.repository.models;

import java.util.ArrayList;

/**
 * The catalog of the maker's other products, shown in the purchase screen's carousel.
 */
public class Catalog {
    private ArrayList<Product> products;

    /**
     * This stays null, not empty, when nothing fills the products list.
     */
    public ArrayList<Product> getProducts() {
        return products;
    }
}
