/*
 * Describes one product offer at a store: ids, the product with its price and main image, store
 * name and id, a date window, per-member limits, a sale count and a balance. Each field is written
 * by its own setter and read by its own getter. Setters and getters are grouped separately and do
 * nothing else.
 */
package com.ellaza.tangjiu.app.bean;

public class GroupBean {
    /**
     * The field is spelled InventoryId while its accessors use inventoryId, so binding by field
     * name and binding by accessor name look for different keys.
     */
    private int InventoryId;
    private int gbpId;
    private String priceApp;
    /**
     * productPrice is an int while priceApp is a String, so compare them only after converting
     * one, e.g. parsing "12" to 12.
     */
    private int productPrice;
    private String productName;
    private String productImageMain;
    /**
     * Dates are stored as plain strings, and nothing checks that startDate comes before endDate.
     */
    private String startDate;
    private String endDate;
    private String storeName;
    private String storeId;
    /**
     * The int limits and saleCount default to 0, which reads the same as a real zero, so an unset
     * value can't be told apart from one.
     */
    private int memberLimitCount;
    private int memberLimitTime;
    private int saleCount;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * balance is a String like priceApp, unlike the int productPrice.
     */
    private String balance;



    public void setGbpId(int gbpId) {
        this.gbpId = gbpId;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setInventoryId(int InventoryId) {
        this.InventoryId = InventoryId;
    }



    public void setPriceApp(String priceApp) {
        this.priceApp = priceApp;
    }

    public void setProductImageMain(String productImageMain) {
        this.productImageMain = productImageMain;
    }


    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMemberLimitCount(int memberLimitCount) {
        this.memberLimitCount = memberLimitCount;
    }

    public void setMemberLimitTime(int memberLimitTime) {
        this.memberLimitTime = memberLimitTime;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public int getGbpId() {
        return gbpId;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public int getInventoryId() {
        return InventoryId;
    }



    public String getPriceApp() {
        return priceApp;
    }

    public String getProductImageMain() {
        return productImageMain;
    }


    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getMemberLimitCount() {
        return memberLimitCount;
    }

    public int getMemberLimitTime() {
        return memberLimitTime;
    }

    public int getSaleCount() {
        return saleCount;
    }
}
