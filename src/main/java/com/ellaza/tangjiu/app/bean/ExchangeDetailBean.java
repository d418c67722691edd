/*
 * Holds one item's exchange details as strings: points, goods id, norm, remark, two image paths, a
 * shop id, a stock count and a name, plus an order date and delivery details. The first nine
 * fields have getter and setter pairs, while the last four have getters only.
 */
package com.ellaza.tangjiu.app.bean;

public class ExchangeDetailBean {

	/**
	 * point is kept as text, so comparing it with a points balance needs parsing first; a null or
	 * non-numeric value fails at that parse, not here.
	 */
	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsNorm() {
		return goodsNorm;
	}

	public void setGoodsNorm(String goodsNorm) {
		this.goodsNorm = goodsNorm;
	}

	public String getGoodsRemark() {
		return goodsRemark;
	}

	public void setGoodsRemark(String goodsRemark) {
		this.goodsRemark = goodsRemark;
	}

	public String getGoodsDetailImgUrl() {
		return goodsDetailImgUrl;
	}

	public void setGoodsDetailImgUrl(String goodsDetailImgUrl) {
		this.goodsDetailImgUrl = goodsDetailImgUrl;
	}

	public String getGoodsImgUrl() {
		return goodsImgUrl;
	}

	public void setGoodsImgUrl(String goodsImgUrl) {
		this.goodsImgUrl = goodsImgUrl;
	}

	public String getPointShopId() {
		return pointShopId;
	}

	public void setPointShopId(String pointShopId) {
		this.pointShopId = pointShopId;
	}

	/**
	 * inventoryCount is also a string, so a check such as stock above zero must parse it.
	 */
	public String getInventoryCount() {
		return inventoryCount;
	}

	public void setInventoryCount(String inventoryCount) {
		this.inventoryCount = inventoryCount;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/** When it was ordered, and the receiver, phone and address it goes to. */
	public String getCreateDate() {
		return createDate;
	}

	public String getContact() {
		return contact;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	private String point;
	private String goodsId;
	private String goodsNorm;
	private String goodsRemark;
	private String goodsDetailImgUrl;
	private String goodsImgUrl;
	private String pointShopId;
	private String inventoryCount;
	private String goodsName;
	/**
	 * No method of this class assigns these four fields, so they read null unless something fills
	 * them outside the declared methods.
	 */
	private String createDate;
	private String contact;
	private String phone;
	private String address;
}
