/*
 * Request body for task/click, carrying the task type under the key task_type.
 */
package com.obvalia.bdmereward.models;

public class ClickRequest {

    private String task_type;

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }
}
