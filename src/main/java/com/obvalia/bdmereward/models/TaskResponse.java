/*
 * Holds the reply of task for one task type: a message, plus a data object with the user's
 * progress and timing in that task. Every value except break_time arrives as a string, so callers
 * parse any numbers themselves.
 */
package com.obvalia.bdmereward.models;

public class TaskResponse {

    private String message;
    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * This is a primitive, so a reply without this key leaves it false rather than null.
         */
        private boolean break_time;
        private String end_time;
        /**
         * If the reply lacks a key, that field's getter returns null.
         */
        private String task_current_position;
        private String task_limit;
        private String task_impressiontime;
        private String task_clicktime;
        private String task_breaktime;
        private String task_point;

        public boolean isBreakTime() {
            return break_time;
        }

        public String getEndTime() {
            return end_time;
        }

        public String getTaskCurrentPosition() {
            return task_current_position;
        }

        public String getTaskLimit() {
            return task_limit;
        }

        public String getTaskImpressiontime() {
            return task_impressiontime;
        }

        public String getTaskClicktime() {
            return task_clicktime;
        }

        public String getTaskBreaktime() {
            return task_breaktime;
        }

        public String getTaskPoint() {
            return task_point;
        }
    }
}
