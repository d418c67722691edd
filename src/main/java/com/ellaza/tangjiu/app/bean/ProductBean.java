/*
 * Holds one product's data: ids, names, prices, image lists, promotion data, store contact,
 * limits, a date window, collection state and several string flags. Every field passes unchanged
 * through its getter and setter, and no method derives one value from another. The class is
 * Serializable, so an instance is written out whole, lists included.
 */
package com.ellaza.tangjiu.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization walks every field, so if the PromotionTag elements in acArr or any list
 * implementation can't be serialized, writing an instance throws NotSerializableException.
 */
public class ProductBean implements Serializable{

    /**
     * isCollect has two accessor pairs, isCollect()/setCollect and getIsCollect()/setIsCollect,
     * and both pairs read and write this one field.
     */
    private boolean isCollect;
    /**
     * isJoinPromotion likewise has two accessor pairs over the same field.
     */
    private boolean isJoinPromotion;
    /**
     * acArr and the two image lists are null until set, and the setters keep the caller's list, so
     * later changes to that list show through the getters.
     */
    private List<PromotionTag> acArr;

    /**
     * isPromotion is an int and isJoinPromotion a boolean; nothing ties them together, so each
     * must be set on its own.
     */
    private int isPromotion;
    private int limitCount;
    private List<String> imageMainArr;

    /**
     * count is an int here, while inventoryCount and saleCount are strings.
     */
    private int count;
    private String inventoryId;
    private String productId;
    private String productName;
    private String productStandard;
    private String productRemark;
    /**
     * All prices are strings, so arithmetic needs parsed numbers: "29.90" minus "5.00" gives 24.90
     * only after both are parsed.
     */
    private String priceMarket;
    private String priceApp;
    private String promotionPrice;
    private String promotionName;
    private String promotionType;
    private String pdpId;
    /**
     * presentInventoryId and presentCount are separate strings, and setting one does not clear or
     * fill the other.
     */
    private String presentInventoryId;
    private String presentCount;

    private List<String> imageDetailArr;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * balance is a string like the prices and is not parsed here.
     */
    private String balance;




    public long getDistanceStartingTime() {
        return distanceStartingTime;
    }

    public void setDistanceStartingTime(long distanceStartingTime) {
        this.distanceStartingTime = distanceStartingTime;
    }

    /**
     * distanceStartingTime is a long with no unit fixed by this class, so callers must agree on
     * one; mixing seconds and milliseconds is off by a factor of 1000.
     */
    private long distanceStartingTime;
    public String getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(String inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    /**
     * inventoryCount is a string, so a stock check such as count above zero must parse it first.
     */
    private String inventoryCount;

    public String getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    private String saleCount;


    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    /**
     * Store address and phone are held as given, with no format check.
     */
    private String storeAddress;
    private String storePhone;

    public int getMemberLimitCount() {
        return memberLimitCount;
    }

    public void setMemberLimitCount(int memberLimitCount) {
        this.memberLimitCount = memberLimitCount;
    }

    public int getMemberLimitTime() {
        return memberLimitTime;
    }

    public void setMemberLimitTime(int memberLimitTime) {
        this.memberLimitTime = memberLimitTime;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * limitTime, memberLimitCount and memberLimitTime are ints that read 0 until set, so an unset
     * limit can't be told apart from a limit of zero.
     */
    private int limitTime;
    private int memberLimitCount;
    private int memberLimitTime;
    public String getAvgprice() {
        return avgprice;
    }

    public void setAvgprice(String avgprice) {
        this.avgprice = avgprice;
    }

    /**
     * avgprice is a string like the other prices.
     */
    private String avgprice;
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Dates are plain strings, and nothing checks that either one parses or that startDate comes
     * before endDate.
     */
    private String startDate;
    private String endDate;
    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * productPrice is a String here, whereas GroupBean keeps a field of the same name as an int.
     */
    private String productPrice;
    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    private String video;


    public int getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(int isPromotion) {
        this.isPromotion = isPromotion;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public List<PromotionTag> getAcArr() {
        return acArr;
    }

    public void setAcArr(List<PromotionTag> acArr) {
        this.acArr = acArr;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public boolean isJoinPromotion() {
        return isJoinPromotion;
    }

    public void setJoinPromotion(boolean joinPromotion) {
        isJoinPromotion = joinPromotion;
    }

    public String getIsBao() {
        return isBao;
    }

    public void setIsBao(String isBao) {
        this.isBao = isBao;
    }

    public String getIsPiao() {
        return isPiao;
    }

    public void setIsPiao(String isPiao) {
        this.isPiao = isPiao;
    }

    public String getIsTui() {
        return isTui;
    }

    public void setIsTui(String isTui) {
        this.isTui = isTui;
    }

    public String getIsSong() {
        return isSong;
    }

    public void setIsSong(String isSong) {
        this.isSong = isSong;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getSendUpPrices() {
        return sendUpPrices;
    }

    public void setSendUpPrices(String sendUpPrices) {
        this.sendUpPrices = sendUpPrices;
    }

    /**
     * isBao, isPiao, isTui and isSong are strings, not booleans, so readers test their text and
     * must handle null.
     */
    private String   isBao;
    private String   isPiao;
    private String   isTui;
    private String   isSong;
    private String   link;
    private String   tips;
    /**
     * sendUpPrices is a string held without parsing, like the other price fields.
     */
    private String   sendUpPrices;

    public String getInventoryId() {
        return inventoryId;
    }

    public void setInventoryId(String inventoryId) {
        this.inventoryId = inventoryId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductStandard() {
        return productStandard;
    }

    public void setProductStandard(String productStandard) {
        this.productStandard = productStandard;
    }

    public String getProductRemark() {
        return productRemark;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }

    public String getPriceMarket() {
        return priceMarket;
    }

    public void setPriceMarket(String priceMarket) {
        this.priceMarket = priceMarket;
    }

    public String getPriceApp() {
        return priceApp;
    }

    public void setPriceApp(String priceApp) {
        this.priceApp = priceApp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Reads the same field as isCollect(), so the two getters always return the same value.
     */
    public boolean getIsCollect() {
        return isCollect;
    }

    /**
     * Writes the same field as setCollect, so the last call of either one wins.
     */
    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    /**
     * Reads the same field as isJoinPromotion(), and setIsJoinPromotion and setJoinPromotion
     * overwrite each other in the same way.
     */
    public boolean getIsJoinPromotion() {
        return isJoinPromotion;
    }

    public void setIsJoinPromotion(boolean isJoinPromotion) {
        this.isJoinPromotion = isJoinPromotion;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getPdpId() {
        return pdpId;
    }

    public void setPdpId(String pdpId) {
        this.pdpId = pdpId;
    }

    public String getPresentInventoryId() {
        return presentInventoryId;
    }

    public void setPresentInventoryId(String presentInventoryId) {
        this.presentInventoryId = presentInventoryId;
    }

    public String getPresentCount() {
        return presentCount;
    }

    public void setPresentCount(String presentCount) {
        this.presentCount = presentCount;
    }

    public List<String> getImageMainArr() {
        return imageMainArr;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setImageMainArr(List<String> imageMainArr) {
        this.imageMainArr = imageMainArr;
    }

    public List<String> getImageDetailArr() {
        return imageDetailArr;
    }

    public void setImageDetailArr(List<String> imageDetailArr) {
        this.imageDetailArr = imageDetailArr;
    }

    /**
     * collectId is declared last, with its accessors above. It is separate from the isCollect
     * flag, and nothing keeps the two in step.
     */
    private String collectId;
}
