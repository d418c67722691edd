/*
 * Read-only holder for one daily goods entry, with its ids, store and product names, main image,
 * prices and stock data. Prices and inventoryCount are strings and need parsing before any
 * arithmetic, while isPromotion and limitCount are ints that read 0 when never set. With no
 * setters or constructor, only code that writes the fields directly can fill them.
 */
package com.ellaza.tangjiu.app.bean;

public class DailyGoodsBean {
    private String inventoryId;
    private String productId;
    private String storeId;
    private String storeName;
    private String productName;
    private String productImageMain;
    private String priceApp;
    private String priceMarket;
    private int isPromotion;
    private int limitCount;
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

    public String getStoreName() {
        return storeName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImageMain() {
        return productImageMain;
    }

    public String getPriceApp() {
        return priceApp;
    }

    public String getPriceMarket() {
        return priceMarket;
    }

    public int getIsPromotion() {
        return isPromotion;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public String getInventoryCount() {
        return inventoryCount;
    }
}
