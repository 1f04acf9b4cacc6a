package com.telbeza.lonestar.repository.models;

/**
 * A one-time product of the store that unlocks an edition.
 */
public class InAppProduct {
    private String productId;
    private String price;

    public String getProductId() {
        return productId;
    }

    /**
     * A display string, not parsed or converted here.
     */
    public String getPrice() {
        return price;
    }
}
