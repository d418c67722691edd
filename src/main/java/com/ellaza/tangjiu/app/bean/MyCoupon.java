/*
 * One of the member's coupons: memberCouponId, name, denomination, limitMoney and end date, all
 * strings, so callers parse amounts before any arithmetic.
 */
package com.ellaza.tangjiu.app.bean;

public class MyCoupon {
    private String memberCouponId;
    private String name;
    private String denomination;
    private String limitMoney;
    private String endDate;

    public String getMemberCouponId() {
        return memberCouponId;
    }

    public String getName() {
        return name;
    }

    public String getDenomination() {
        return denomination;
    }

    public String getLimitMoney() {
        return limitMoney;
    }

    public String getEndDate() {
        return endDate;
    }
}
