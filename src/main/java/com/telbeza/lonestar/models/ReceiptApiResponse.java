package com.telbeza.lonestar.models;

import java.util.ArrayList;

/**
 * The receipt server's answer to the purchases sent to it: a status, a message and one entry per
 * verified purchase.
 */
public class ReceiptApiResponse {
    private String status;
    private String message;
    private ArrayList<ReceiptApiData> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * This has no initial value, so it stays null when nothing fills it. Check it before
     * iterating.
     */
    public ArrayList<ReceiptApiData> getData() {
        return data;
    }
}
