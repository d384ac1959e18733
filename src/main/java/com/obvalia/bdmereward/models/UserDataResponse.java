/*
 * Holds the reply of user: name, email, points, status and server date under data. Each is a
 * string that Gson fills from the key of the same name, and it stays null when that key is absent.
 */
package com.obvalia.bdmereward.models;

public class UserDataResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String email;
        /**
         * Points arrive as text; the home label shows them as sent, for example 120.
         */
        private String point;
        private String status;
        private String server_date;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getPoint() {
            return point;
        }

        public String getStatus() {
            return status;
        }

        public String getServerDate() {
            return server_date;
        }
    }
}
