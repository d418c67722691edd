// Stands in for the Baidu location SDK's options; fixes come in the device's own coordinates.
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;
	boolean openGps;

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}
}
