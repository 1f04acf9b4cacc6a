package com.telbeza.lonestar.repository.models;

/**
 * A card of the purchase options screen. productType holds a ProductType value (1 in-app,
 * 2 subscription); the price is replaced by the store's once its SKU details arrive.
 */
public class PurchaseOption {
    private String id;
    private String productId;
    private String name;
    private String price;
    private String specialOffer;
    /**
     * No check is made here, so a value other than 1 or 2 is kept as it is.
     */
    private int productType;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    /**
     * This is the only setter; every other field keeps the value it was read with.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpecialOffer() {
        return specialOffer;
    }

    public int getProductType() {
        return productType;
    }
}
