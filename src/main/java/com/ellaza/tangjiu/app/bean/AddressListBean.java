/*
 * Holds one delivery address, with its contact details, street and detail text, default flag,
 * coordinates and city. It implements Serializable so it can be put whole into an Intent extra or
 * Bundle. The id has a getter but no setter, so only code that writes the field directly can set
 * it.
 */
package com.ellaza.tangjiu.app.bean;

import java.io.Serializable;

public class AddressListBean implements Serializable {
    private String id;
    private String contact;
    private String gender;
    private String phone;
    private String street;
    private String detail;
    private String addressDefault;
    private String latitude;
    private String longitude;
    /**
     * CityBean is Serializable too, which Java serialization needs here: a non-serializable city
     * would make writing the address fail.
     */
    private CityBean city;

    public AddressListBean() {
    }

    /**
     * Sets only these four fields; id, gender, default flag, coordinates and city stay null until
     * set.
     */
    public AddressListBean(String contact, String detail, String phone, String street) {
        this.contact = contact;
        this.detail = detail;
        this.phone = phone;
        this.street = street;
    }

    public String getId() {
        return id;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAddressDefault() {
        return addressDefault;
    }

    public void setAddressDefault(String addressDefault) {
        this.addressDefault = addressDefault;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public CityBean getCity() {
        return city;
    }

    public void setCity(CityBean city) {
        this.city = city;
    }
}
