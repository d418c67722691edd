/*
 * A second-kill time slot: id, status, start time and remaining time, all strings; being
 * Serializable, it can be passed whole in an Intent.
 */
package com.ellaza.tangjiu.app.bean;

import java.io.Serializable;

public class SecondKillTimeBean implements Serializable {
    private String id;
    private String status;
    private String startTime;
    private String remainingTime;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getRemainingTime() {
        return remainingTime;
    }
}
