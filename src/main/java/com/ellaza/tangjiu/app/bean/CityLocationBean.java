/*
 * Mutable holder for a located city: its name, address, coordinates and a store id. Unlike
 * AddressListBean the coordinates are doubles, so they read 0.0 rather than null when never set,
 * and the class is not Serializable.
 */
package com.ellaza.tangjiu.app.bean;

public class CityLocationBean {
    private String cityName;
    private String address;
    private double longitude;
    private double latitude;
    private String storeId;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
