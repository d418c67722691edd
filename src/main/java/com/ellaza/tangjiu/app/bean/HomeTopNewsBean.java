/*
 * A home headline entry holding a name and a url, both read-only.
 */
package com.ellaza.tangjiu.app.bean;

public class HomeTopNewsBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
