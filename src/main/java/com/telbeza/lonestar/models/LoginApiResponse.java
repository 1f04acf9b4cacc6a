package com.telbeza.lonestar.models;

/**
 * The login server's answer: status "success" with the customer id, or a message.
 */
public class LoginApiResponse {
    private String status;
    private String message;
    private String customerId;

    /**
     * Only a "success" status comes with a customer id; otherwise read the message.
     */
    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCustomerId() {
        return customerId;
    }
}
