/*
 * Maps each voucher request outcome to its numeric result code; failures use 1 to 5 and 100.
 */
package com.telbeza.lonestar.activities;

enum VoucherResultCode {

    SUCCESS(0),
    REQUEST_TYPE_INVALID(1),
    CAMPAIGN_NOT_STARTED(2),
    INVALID_VOUCHER_CODE(3),
    PRODUCT_NOT_ASSIGNED(4),
    CAMPAIGN_ENDED(5),
    UNHANDLED_EXCEPTION(100);

    public final int code;

    VoucherResultCode(int code) {
        this.code = code;
    }
}
