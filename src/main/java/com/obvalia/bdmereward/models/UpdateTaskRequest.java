/*
 * Request body for task/update. Gson writes task_type, point and position as strings under those
 * keys, and it leaves out any unset field because it skips nulls by default.
 */
package com.obvalia.bdmereward.models;

public class UpdateTaskRequest {

    private String task_type;
    private String point;
    private String position;

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
