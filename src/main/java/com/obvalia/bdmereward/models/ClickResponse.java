/*
 * Reply of task/click; Gson fills message from the key of that name.
 */
package com.obvalia.bdmereward.models;

public class ClickResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
