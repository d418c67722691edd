/*
 * A coupon that can be received: id, name, denomination, limitMoney and end date as strings; its
 * key is id, not MyCoupon's memberCouponId.
 */
package com.ellaza.tangjiu.app.bean;

public class ReceiveCouponBean {
    private String id;
    private String name;
    private String denomination;
    private String limitMoney;
    private String endDate;

    public String getId() {
        return id;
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
