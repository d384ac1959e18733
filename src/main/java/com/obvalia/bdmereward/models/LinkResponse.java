/*
 * Holds the reply of links: a data object with thirty-five string fields, link1 to link35, each
 * read through its own getter. Gson fills the fields by reflection from the JSON keys of the same
 * names, so a key the reply lacks leaves its field null, and renaming a field breaks its mapping.
 * In the task screen tests, the two video screens depend on this reply: while it is held back,
 * their play buttons only show a wait toast.
 */
package com.obvalia.bdmereward.models;

public class LinkResponse {

    /**
     * This is null when the reply has no data object, so a caller must check it before reading any
     * link.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * A static nested class, so Gson can create it on its own without a LinkResponse instance.
     */
    public static class Data {
        /**
         * There are no name annotations, so each field name must match its key in the reply
         * exactly, from link1 up to link35; a key such as link36 would be ignored.
         */
        private String link1;
        private String link2;
        private String link3;
        private String link4;
        private String link5;
        private String link6;
        private String link7;
        private String link8;
        private String link9;
        private String link10;
        private String link11;
        private String link12;
        private String link13;
        private String link14;
        private String link15;
        private String link16;
        private String link17;
        private String link18;
        private String link19;
        private String link20;
        private String link21;
        private String link22;
        private String link23;
        private String link24;
        private String link25;
        private String link26;
        private String link27;
        private String link28;
        private String link29;
        private String link30;
        private String link31;
        private String link32;
        private String link33;
        private String link34;
        private String link35;

        /**
         * Each getter returns its field as received, with no fallback value when that link is
         * missing.
         */
        public String getLink1() {
            return link1;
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

        public String getLink5() {
            return link5;
        }

        public String getLink6() {
            return link6;
        }

        public String getLink7() {
            return link7;
        }

        public String getLink8() {
            return link8;
        }

        public String getLink9() {
            return link9;
        }

        public String getLink10() {
            return link10;
        }

        public String getLink11() {
            return link11;
        }

        public String getLink12() {
            return link12;
        }

        public String getLink13() {
            return link13;
        }

        public String getLink14() {
            return link14;
        }

        public String getLink15() {
            return link15;
        }

        public String getLink16() {
            return link16;
        }

        public String getLink17() {
            return link17;
        }

        public String getLink18() {
            return link18;
        }

        public String getLink19() {
            return link19;
        }

        public String getLink20() {
            return link20;
        }

        public String getLink21() {
            return link21;
        }

        public String getLink22() {
            return link22;
        }

        public String getLink23() {
            return link23;
        }

        public String getLink24() {
            return link24;
        }

        public String getLink25() {
            return link25;
        }

        public String getLink26() {
            return link26;
        }

        public String getLink27() {
            return link27;
        }

        public String getLink28() {
            return link28;
        }

        public String getLink29() {
            return link29;
        }

        public String getLink30() {
            return link30;
        }

        public String getLink31() {
            return link31;
        }

        public String getLink32() {
            return link32;
        }

        public String getLink33() {
            return link33;
        }

        public String getLink34() {
            return link34;
        }

        public String getLink35() {
            return link35;
        }
    }
}
