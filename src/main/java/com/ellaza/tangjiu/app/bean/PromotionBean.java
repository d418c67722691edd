/*
 * A promotion with id, type, name, image and remaining time; remainingTime is a string, so any
 * countdown must parse it first.
 */
package com.ellaza.tangjiu.app.bean;

public class PromotionBean {
    private String id;
    private String type;
    private String name;
    private String image;
    private String remainingTime;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getRemainingTime() {
        return remainingTime;
    }
}
