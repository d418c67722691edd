/*
 * A store category holding just an id and a name.
 */
package com.ellaza.tangjiu.app.bean;

public class StoreCateBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
