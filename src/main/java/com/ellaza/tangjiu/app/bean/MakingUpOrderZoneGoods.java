/*
 * Holds one goods entry: a float app price, with product id, image, count, promotion price and
 * name, market price, sell count, product name and invertoryId as strings. Values pass unchanged
 * through paired getters and setters.
 */
package com.ellaza.tangjiu.app.bean;

public class MakingUpOrderZoneGoods {

	/**
	 * priceApp is a float, so decimal prices are approximate: 19.9f is stored as about 19.899999,
	 * which is why it should be formatted for display rather than printed raw.
	 */
	public float getPriceApp() {
		return priceApp;
	}

	public void setPriceApp(float priceApp) {
		this.priceApp = priceApp;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * promotionPrice and priceMarket are strings while priceApp is a float, so comparing them
	 * needs a parse first.
	 */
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

	public String getPriceMarket() {
		return priceMarket;
	}

	public void setPriceMarket(String priceMarket) {
		this.priceMarket = priceMarket;
	}

	public String getSellCount() {
		return sellCount;
	}

	public void setSellCount(String sellCount) {
		this.sellCount = sellCount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * The accessors and the field keep the spelling invertoryId, so name-based mapping looks for
	 * that key.
	 */
	public String getInvertoryId() {
		return invertoryId;
	}

	public void setInvertoryId(String invertoryId) {
		this.invertoryId = invertoryId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	private float priceApp;
	private String productId;
	private String image;
	private String count;
	private String promotionPrice;
	private String promotionName;
	private String priceMarket;
	private String sellCount;
	private String productName;
	private String invertoryId;
}
