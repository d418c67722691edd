/*
 * Read-only record of one exchange entry: order number, product name and main image, an integer
 * point value and a creation date. Nothing in the class assigns its fields, so they stay null or
 * zero unless filled from outside.
 */
package com.ellaza.tangjiu.app.bean;

public class ExchangeListItemBean {
    private String id;
    private String orderNum;
    private String productName;
    private String productImgMain;
    private int point;
    private String createDate;
    /**
     * status keeps the raw code and statusName the text to show; nothing here maps one to the
     * other.
     */
    private String status;
    private String statusName;

    public String getId() {
        return id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImgMain() {
        return productImgMain;
    }

    public int getPoint() {
        return point;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }
}
