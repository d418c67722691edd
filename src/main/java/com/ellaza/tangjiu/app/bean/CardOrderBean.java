/*
 * Carries one card order record as strings: two ids, a date, a stauts field, product and card
 * names, total and used counts, and a deposit. Fields are declared next to or after their
 * accessors, and no method does more than copy a value in or out.
 */
package com.ellaza.tangjiu.app.bean;

public class CardOrderBean {
	
	public String getMpcdId(){
		return mpcdId;
	}
	public void setMpcdId(String mpcdId){
		this.mpcdId = mpcdId;
	}
	/**
	 * mpcdId and mpcId are separate fields with separate accessors, so setting one leaves the
	 * other untouched.
	 */
	private String mpcdId;
	public String getDate(){
		return date;
	}
	public void setDate(String date){
		this.date = date;
	}
	/**
	 * The accessors and the field keep the spelling stauts, so any name-based mapping sees that
	 * key.
	 */
	public String getStauts(){
		return stauts;
	}
	public void setStauts(String stauts){
		this.stauts = stauts;
	}
	public String getProductName(){
		return productName;
	}
	public void setProductName(String productName){
		this.productName = productName;
	}
	private String productName;	
	public String getCardName(){
		return cardName;
	}
	public void setCardName(String cardName){
		this.cardName = cardName;
	}
	private String cardName;	
	public String getTotalNumber(){
		return totalNumber;
	}
	public void setTotalNumber(String totalNumber){
		this.totalNumber = totalNumber;
	}
	private String totalNumber;
	public String getUsedNumber(){
		return usedNumber;
	}
	public void setUsedNumber(String usedNumber){
		this.usedNumber = usedNumber;
	}
	private String usedNumber;
	public String getDeposit(){
		return deposit;
	}
	public void setDeposit(String deposit){
		this.deposit = deposit;
	}
	private String deposit;
	public String getMpcId(){
		return mpcId;
	}
	public void setMpcId(String mpcId){
		this.mpcId = mpcId;
	}
	private String mpcId;
	private String date;
	private String stauts;
	
}
