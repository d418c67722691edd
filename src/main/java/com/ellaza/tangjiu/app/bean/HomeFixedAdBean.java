package com.ellaza.tangjiu.app.bean;

/**
 * Stores four strings, ti, tiColor, subti and img, each passed unchanged through its own getter
 * and setter.
 */
public class HomeFixedAdBean {

	public String getTiColor() {
		return tiColor;
	}

	public void setTiColor(String tiColor) {
		this.tiColor = tiColor;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public String getSubti() {
		return subti;
	}

	public void setSubti(String subti) {
		this.subti = subti;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * tiColor is kept as raw text, and no color parsing or format check happens here.
	 */
	private String tiColor;
	private String ti;
	private String subti;
	private String img;

}
