/*
 * Splits cart items into two lists, mallGoods and shopGoods, each stored by reference: the setters
 * keep the caller's list, so later changes to that list show through the getters.
 */
package com.ellaza.tangjiu.app.bean;

import java.util.List;

public class CartDataModel {

	/**
	 * Both lists are null until their setters run, so readers must check before iterating.
	 */
	private List<CartItemBean> mallGoods;
	private List<CartItemBean> shopGoods;
	
	public List<CartItemBean> getShopGoods() {
		return shopGoods;
	}

	public void setShopGoods(List<CartItemBean> shopGoods) {
		this.shopGoods = shopGoods;
	}

	public List<CartItemBean> getMallGoods() {
		return mallGoods;
	}

	public void setMallGoods(List<CartItemBean> mallGoods) {
		this.mallGoods = mallGoods;
	}


	
}
