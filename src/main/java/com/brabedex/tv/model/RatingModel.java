/*
 * Status and message of a short server reply; the device log-out call returns one.
 */
package com.brabedex.tv.model;

public class RatingModel {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
