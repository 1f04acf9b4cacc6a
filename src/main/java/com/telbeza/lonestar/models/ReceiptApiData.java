package com.telbeza.lonestar.models;

import java.util.ArrayList;

/**
 * One verified purchase in the receipt server's answer. resultCode holds an InAppResult value;
 * expiryDate counts only when expires is true.
 */
public class ReceiptApiData {
    /**
     * These are boxed types. A field the answer lacks stays null, so unboxing getResultCode() or
     * getExpires() directly throws.
     */
    private Integer resultCode;
    private Boolean expires;
    private String expiryDate;
    private String productId;
    private ArrayList<String> skuList;
    private String renewMessage;

    public Integer getResultCode() {
        return resultCode;
    }

    public Boolean getExpires() {
        return expires;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getProductId() {
        return productId;
    }

    public ArrayList<String> getSkuList() {
        return skuList;
    }

    public String getRenewMessage() {
        return renewMessage;
    }
}
