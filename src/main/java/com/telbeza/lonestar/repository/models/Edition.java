package com.telbeza.lonestar.repository.models;

import java.util.ArrayList;

/**
 * One edition of a title, with the in-app products that unlock it.
 */
public class Edition {
    private String editionId;
    private String displayName;
    private String longDisplayName;
    private ArrayList<InAppProduct> inAppProducts;

    public String getEditionId() {
        return editionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLongDisplayName() {
        return longDisplayName;
    }

    /**
     * Title reads only the first product of this list as the edition's id and price. A null or
     * empty list means no product.
     */
    public ArrayList<InAppProduct> getInAppProducts() {
        return inAppProducts;
    }
}
