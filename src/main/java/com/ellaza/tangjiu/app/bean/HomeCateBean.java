/*
 * One home category entry with id, name, image and url, all read-only strings.
 */
package com.ellaza.tangjiu.app.bean;

public class HomeCateBean {
    private String id;
    private String name;
    private String image;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
