/*
 * Read-only holder for one entry of a relationship list: a name, a first referrer id and a logo.
 */
package com.ellaza.tangjiu.app.bean;

public class CengJiRelationshipListBean {
    private String name;
    private String firstReferrerId;
    private String logo;

    public String getName() {
        return name;
    }

    public String getFirstReferrerId() {
        return firstReferrerId;
    }

    public String getLogo() {
        return logo;
    }
}
