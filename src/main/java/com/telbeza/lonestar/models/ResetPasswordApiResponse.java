/*
 * Holds status and message strings that only the getters expose; nothing in the class assigns
 * them.
 */
package com.telbeza.lonestar.models;

/**
 * The reset-password server's answer.
 */
public class ResetPasswordApiResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
