/*
 * Maps each license kind to the string id compared with the stored activation type.
 */
package com.telbeza.lonestar.activities;

enum LicenseType {

    SERIAL_NUMBER_BASED("1"),
    VOUCHER_BASED("2"),
    SERIALNUMBER_VOUCHER_BASED("3");

    public final String typeId;

    LicenseType(String typeId) {
        this.typeId = typeId;
    }
}
