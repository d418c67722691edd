/*
 * A member profile: id, names, logo, sex and gender, money balance, coupon count, points with
 * their rate and level bounds, a QR code string and creation date. It is Serializable, so it can
 * be stored or passed whole. Most fields have setters so a local copy can be updated in place, but
 * nickname, gender, levelPointMin and levelPointMax are read-only.
 */
package com.ellaza.tangjiu.app.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    private String id;
    private String name;
    private String nickname;
    private String logo;
    /**
     * sex and gender are separate strings; setSex changes only sex, and gender has no setter.
     */
    private String sex;
    private String gender;
    private float balance;
    private int couponAmount;
    private int point;
    private int pointRate;
    private int levelId;
    /**
     * levelPointMin and levelPointMax have no setters, so changing point or levelId through
     * setters leaves them as loaded.
     */
    private int levelPointMin;
    private int levelPointMax;
    private String qrcode;
    private String createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getGender() {
        return gender;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getPointRate() {
        return pointRate;
    }

    public void setPointRate(int pointRate) {
        this.pointRate = pointRate;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public int getLevelPointMin() {
        return levelPointMin;
    }

    public int getLevelPointMax() {
        return levelPointMax;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
