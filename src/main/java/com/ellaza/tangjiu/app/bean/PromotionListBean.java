/*
 * A product shown in a promotion list: inventory, product and store ids, name, standard, main
 * image, three prices, an int isPromotion flag, a purchase limit and a stock count.
 */
package com.ellaza.tangjiu.app.bean;

public class PromotionListBean {
    private String inventoryId;
    private String productId;
    private String storeId;
    private String productName;
    private String productStandard;
    private String productImageMain;
    /**
     * appPrice, productPrice and promotionPrice are all strings; nothing here chooses among them
     * or checks isPromotion.
     */
    private String appPrice;
    private String productPrice;
    private String promotionPrice;
    private int isPromotion;
    /**
     * limitCount and inventoryCount are strings here, while StoreProBean keeps limitCount as an
     * int.
     */
    private String limitCount;
    private String inventoryCount;

    public String getInventoryId() {
        return inventoryId;
    }

    public String getProductId() {
        return productId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductStandard() {
        return productStandard;
    }

    public String getProductImageMain() {
        return productImageMain;
    }

    public String getAppPrice() {
        return appPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public int getIsPromotion() {
        return isPromotion;
    }

    public String getLimitCount() {
        return limitCount;
    }

    public String getInventoryCount() {
        return inventoryCount;
    }
}
