/*
 * Request body for daily-checking; Gson sends the date string under the key server_date.
 */
package com.obvalia.bdmereward.models;

public class DailyCheckingRequest {

    private String server_date;

    public void setServer_date(String server_date) {
        this.server_date = server_date;
    }
}
