/*
 * Holds the reply of app-update: a data object of link and text strings that Gson fills from the
 * keys of the same names. Until this reply arrives, the home tests expect both visit cards to
 * report that they are off and the link items to open nothing.
 */
package com.obvalia.bdmereward.models;

public class AppUpdateResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The field name must stay fb_link to match its JSON key; getFbLink only renames it for
         * Java callers.
         */
        private String fb_link;
        private String link2;
        private String link3;
        private String link4;
        private String link6;
        private String notice;
        private String telegram;
        private String howwork;

        public String getFbLink() {
            return fb_link;
        }

        public String getLink2() {
            return link2;
        }

        public String getLink3() {
            return link3;
        }

        public String getLink4() {
            return link4;
        }

        public String getLink6() {
            return link6;
        }

        public String getNotice() {
            return notice;
        }

        public String getTelegram() {
            return telegram;
        }

        public String getHowwork() {
            return howwork;
        }
    }
}
