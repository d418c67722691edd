/*
 * A store product: ids, name, image, app and mart prices, promotion price, stock count,
 * isPromotion flag, int limitCount, promotion tags and a buyCount kept by callers.
 */
package com.ellaza.tangjiu.app.bean;

import java.util.List;

public class StoreProBean {
    private String inventoryId;
    private String productId;
    private String productName;
    private String image;
    private String priceApp;
    private String priceMart;
    private String promotionPrice;
    private String count;
    private int isPromotion;
    private int limitCount;
    /**
     * Each Promotion entry holds only a promotionType string; the list is null if never filled.
     */
    private List<Promotion> promotion;
    /**
     * buyCount is transient and the only field with a setter, so it holds a count set by callers
     * and starts at 0.
     */
    private transient int buyCount;

    public String getInventoryId() {
        return inventoryId;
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

    public String getPriceMart() {
        return priceMart;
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

    public List<Promotion> getPromotion() {
        return promotion;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public static class Promotion {
        private String promotionType;

        public String getPromotionType() {
            return promotionType;
        }
    }
}
