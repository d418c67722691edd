/*
 * Carries the result of one payment (oid, order number, pay type, total price, consu and a success
 * flag) and can be written out through Java serialization. The only constructor takes all six
 * values, so every instance starts with each field set; setters allow later changes.
 */
package com.ellaza.tangjiu.app.bean;

import java.io.Serializable;

public class PaySuccBean implements Serializable {

	private int oid;
	private String orderNum;
	private int payType;
	private String totalPrice;
	private int consu;
	private int isSucc;
	
	/**
	 * The parameter order (oid, payType, totalPrice, orderNum, isSucc, consu) differs from the
	 * field order, and four of them are ints, so swapping two ints compiles but stores the wrong
	 * values.
	 */
	public PaySuccBean(int oid,int payType,String totalPrice,String orderNum,int isSucc,int consu){
		this.oid = oid;
		this.payType = payType;
		this.totalPrice = totalPrice;
		this.orderNum = orderNum;
		this.consu = consu;
		this.isSucc = isSucc;
	}
	
	public int getOid() {
		return oid;
	}
	public void setOid(int oid) {
		this.oid = oid;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public int getIsSucc() {
		return isSucc;
	}
	public void setIsSucc(int isSucc) {
		this.isSucc = isSucc;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public int getConsu() {
		return consu;
	}

	public void setConsu(int consu) {
		this.consu = consu;
	}
}
