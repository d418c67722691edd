/*
 * Pairs a rangeId with its rangeInfo, both strings set and read through plain accessors.
 */
package com.ellaza.tangjiu.app.bean;

public class PriceRangeBean {

	public String getRangeId() {
		return rangeId;
	}

	public void setRangeId(String rangeId) {
		this.rangeId = rangeId;
	}

	public String getRangeInfo() {
		return rangeInfo;
	}

	public void setRangeInfo(String rangeInfo) {
		this.rangeInfo = rangeInfo;
	}

	private String rangeId;
	private String rangeInfo;
}
