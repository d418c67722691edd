/*
 * Holds one listed product: int ids, product name, ad and product image paths, an int product
 * price, a double app price, an int sale count, and describe and type strings. Setters and getters
 * pass each value through unchanged.
 */
package com.ellaza.tangjiu.app.bean;

public class RecommendBean {

    /**
     * gbpId and inventoryId are ints here, whereas HomeNewCategoryListBean and ProductBean hold
     * inventoryId as a string, so moving values between them needs a conversion.
     */
    private int gbpId;
    private int inventoryId;
    private String productName;
    private String adImageUri;
    private String productImageUri;
    /**
     * productPrice is an int while priceApp is a double, so compare the two prices only after
     * converting one of them.
     */
    private int productPrice;
    /**
     * priceApp is a double, so decimal values are approximate: 0.1 + 0.2 gives
     * 0.30000000000000004, so round or format it before display.
     */
    private double priceApp;
    private int saleCount;
    private String describe;
    /**
     * type is a free string, and this class accepts any value without checking it.
     */
    private String type;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGbpId(int gbpId) {
        this.gbpId = gbpId;
    }

    public void setInventoryId(int inventoryId) {
        this.inventoryId = inventoryId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setAdImageUri(String adImageUri) {
        this.adImageUri = adImageUri;
    }

    public void setProductImageUri(String productImageUri) {
        this.productImageUri = productImageUri;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setPriceApp(double priceApp) {
        this.priceApp = priceApp;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public int getGbpId() {
        return gbpId;
    }

    public int getInventoryId() {
        return inventoryId;
    }

    public String getProductName() {
        return productName;
    }

    public String getAdImageUri() {
        return adImageUri;
    }

    public String getProductImageUri() {
        return productImageUri;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public double getPriceApp() {
        return priceApp;
    }

    public int getSaleCount() {
        return saleCount;
    }

}
