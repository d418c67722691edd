/*
 * Pairs a store id with an ad image for the home page.
 */
package com.ellaza.tangjiu.app.bean;

public class HomeWaterBean {
    private String storeId;
    private String adImage;

    public String getStoreId() {
        return storeId;
    }

    public String getAdImage() {
        return adImage;
    }
}
