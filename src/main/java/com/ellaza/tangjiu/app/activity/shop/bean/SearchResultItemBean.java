/*
 * Read-only holder for one product in a search result, with its ids, display fields and prices.
 * Every field is private with only a getter, so only code that writes fields directly, such as
 * reflection, can fill them. Prices and count are strings, while isPromotion and limitCount are
 * ints that stay 0 when never set.
 */
package com.ellaza.tangjiu.app.activity.shop.bean;

public class SearchResultItemBean {
    private String invertoryId;
    private String productId;
    private String storeId;
    private String productName;
    private String image;
    private String priceApp;
    private String priceMarket;
    private String promotionPrice;
    private String count;
    private int isPromotion;
    private int limitCount;

    public String getInvertoryId() {
        return invertoryId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getImage() {
        return image;
    }

    public String getPriceApp() {
        return priceApp;
    }

    public String getPriceMarket() {
        return priceMarket;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public String getCount() {
        return count;
    }

    public int getIsPromotion() {
        return isPromotion;
    }

    public int getLimitCount() {
        return limitCount;
    }
}
