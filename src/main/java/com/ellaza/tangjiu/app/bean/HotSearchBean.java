/*
 * A single hot search term, exposed read-only through getName.
 */
package com.ellaza.tangjiu.app.bean;

public class HotSearchBean {
    private String name;

    public String getName() {
        return name;
    }
}
