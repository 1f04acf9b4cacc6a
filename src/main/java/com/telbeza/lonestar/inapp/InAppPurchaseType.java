/*
 * Two kinds of in-app flow, PURCHASE and RESTORE, with no data beyond the constants.
 */
package com.telbeza.lonestar.inapp;

public enum InAppPurchaseType {
    PURCHASE,
    RESTORE
}
