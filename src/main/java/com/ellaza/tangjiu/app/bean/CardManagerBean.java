/*
 * Holds the picture path, id, deposit and three usage counts for one card, each stored and
 * returned unchanged through paired getters and setters with no logic between them.
 */
package com.ellaza.tangjiu.app.bean;

public class CardManagerBean {
	
	private String picturePath;
	private String mpcId;
	
	/**
	 * All counts are strings, and nothing here keeps restNumber equal to totalNumber minus
	 * usedNumber, so callers set each count themselves and must parse them before any arithmetic.
	 */
	public String getUsedNumber(){
		return usedNumber;
	}
	public void setUsedNumber(String usedNumber){
		this.usedNumber = usedNumber;
	}
	private String usedNumber;
	public String getRestNumber(){
		return restNumber;
	}
	public void setRestNumber(String restNumber){
		this.restNumber = restNumber;
	}
	private String restNumber;
	public String getDeposit(){
		return deposit;
	}
	public void setDeposit(String deposit){
		this.deposit = deposit;
	}
	private String deposit;
	public String getTotalNumber(){
		return totalNumber;
	}
	public void setTotalNumber(String totalNumber){
		this.totalNumber = totalNumber;
	}
	private String totalNumber;
	public String getPicturePath(){
		return picturePath;
	}
	public void setPicturePath(String picturePath){
		this.picturePath = picturePath;
	}
	public String getMpcId(){
		return mpcId;
	}
	public void setMpcId(String mpcId){
		this.mpcId = mpcId;
	}
}
