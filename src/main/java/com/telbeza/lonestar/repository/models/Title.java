/*
 * Describes a title read from its data file and answers questions about its current edition. The
 * three getCurrentEdition methods look up the edition whose editionId equals currentEdition in the
 * editions list. They then read either that edition's display name or the first of its in-app
 * products. Each returns null when any link along that path is missing.
 */
package com.telbeza.lonestar.repository.models;

import java.util.ArrayList;

/**
 * A title as its data file describes it: its editions (the sample one and the current full one),
 * and what the purchase screens show.
 */
public class Title {
    private String titleId;
    private String productKey;
    private String sample;
    private String currentEdition;
    private ArrayList<Edition> editions;
    private String inAppHeader;
    private String inAppSubHeader;
    private String termsAndConditions;
    private ArrayList<String> featureList;
    private ArrayList<PurchaseOption> inAppSubscriptions;

    public String getTitleId() {
        return titleId;
    }

    public String getProductKey() {
        return productKey;
    }

    /**
     * The edition id of the sample edition.
     */
    public String getSample() {
        return sample;
    }

    /**
     * The edition id of the current full edition.
     */
    public String getCurrentEdition() {
        return currentEdition;
    }

    public ArrayList<Edition> getEditions() {
        return editions;
    }

    public String getInAppHeader() {
        return inAppHeader;
    }

    public String getInAppSubHeader() {
        return inAppSubHeader;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public ArrayList<String> getFeatureList() {
        return featureList;
    }

    public ArrayList<PurchaseOption> getInAppSubscriptions() {
        return inAppSubscriptions;
    }

    public String getCurrentEditionInAppProductID() {
        InAppProduct product = currentEditionProduct();
        return product != null ? product.getProductId() : null;
    }

    public String getCurrentEditionInAppPrice() {
        InAppProduct product = currentEditionProduct();
        return product != null ? product.getPrice() : null;
    }

    public String getCurrentEditionDisplayName() {
        Edition edition = findEdition(currentEdition);
        return edition != null ? edition.getDisplayName() : null;
    }

    /**
     * Takes only the first in-app product. With products [A, B] on the current edition, A's id and
     * price are reported and B is ignored. A null or empty product list gives null.
     */
    private InAppProduct currentEditionProduct() {
        Edition edition = findEdition(currentEdition);
        if (edition == null || edition.getInAppProducts() == null || edition.getInAppProducts().isEmpty()) {
            return null;
        }
        return edition.getInAppProducts().get(0);
    }

    /**
     * A linear search that returns the first edition with this editionId, so with duplicate ids
     * the earlier edition wins. A null id or a null list gives null rather than throwing.
     */
    private Edition findEdition(String editionId) {
        if (editions != null && editionId != null) {
            for (Edition edition : editions) {
                if (editionId.equals(edition.getEditionId())) {
                    return edition;
                }
            }
        }
        return null;
    }
}
