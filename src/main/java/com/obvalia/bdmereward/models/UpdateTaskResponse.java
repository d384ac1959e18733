/*
 * Reply of task/update; getData().getPosition() returns the new position as text, or null when it
 * is absent.
 */
package com.obvalia.bdmereward.models;

public class UpdateTaskResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String position;

        public String getPosition() {
            return position;
        }
    }
}
