package com.ellaza.tangjiu.app.bean;

/**
 * Holds one product list entry: ids, name, image path, market, app and promotion prices, count and
 * sellCount, promotion type and name, plus an int promotion flag and an int limit. Values pass
 * unchanged through paired getters and setters, and the class computes nothing from them.
 */
public class HomeNewCategoryListBean {
	
	/**
	 * isPromotion is an int, not a boolean, so callers compare it against a number; it reads 0
	 * until set.
	 */
	public int getIsPromotion() {
		return isPromotion;
	}

	public void setIsPromotion(int isPromotion) {
		this.isPromotion = isPromotion;
	}

	/**
	 * limitCount is also an int defaulting to 0, so an unset limit and a limit of zero look the
	 * same.
	 */
	public int getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}

	public String getInventoryId() {
		return inventoryId;
	}

	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getSellCount() {
		return sellCount;
	}

	public void setSellCount(String sellCount) {
		this.sellCount = sellCount;
	}

	public String getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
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

	public String getImgMainPath() {
		return imgMainPath;
	}

	public void setImgMainPath(String imgMainPath) {
		this.imgMainPath = imgMainPath;
	}
	
	/**
	 * inventoryId, count and sellCount are strings here, unlike the int inventoryId in GroupBean,
	 * so code moving values between the two must convert.
	 */
	private String inventoryId;
	
	private String count;
	
	private String sellCount;
	
	private String promotionType;
	
	private String productId;
	
	private String productName;
	
	/**
	 * All three prices are strings, and nothing here parses them or checks that promotionPrice is
	 * below priceMarket.
	 */
	private String priceMarket;

	private String priceApp;
	
	private String promotionPrice;
	
	private String promotionName;
	
	private String imgMainPath;
	
	private int isPromotion;
	
	private int limitCount;


}
