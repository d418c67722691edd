/*
 * A home page slot with an int type, an image and three ids: inventoryId as a string,
 * groupBuyingId and promotionId as ints that default to 0 when unset.
 */
package com.ellaza.tangjiu.app.bean;

public class HomeFlexibleBean {
    private int type;
    private String image;
    private String inventoryId;
    private int groupBuyingId;
    private int promotionId;

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getInventoryId() {
        return inventoryId;
    }

    public int getGroupBuyingId() {
        return groupBuyingId;
    }

    public int getPromotionId() {
        return promotionId;
    }
}
