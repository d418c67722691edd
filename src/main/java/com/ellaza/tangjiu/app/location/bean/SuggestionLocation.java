/*
 * Holds one place suggestion: its address text, its city name and its map coordinate as a Baidu
 * Maps LatLng. The fields are set and read through plain getters and setters, with no checks.
 */
package com.ellaza.tangjiu.app.location.bean;

import com.baidu.mapapi.model.LatLng;

public class SuggestionLocation {
    private String address;
    private String cityname;
    private LatLng location;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }
}
