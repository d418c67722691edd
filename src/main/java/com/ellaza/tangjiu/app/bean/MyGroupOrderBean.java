/*
 * A row in the member's group order list: code, int status, main product image, store and product
 * names, order date and total price.
 */
package com.ellaza.tangjiu.app.bean;

public class MyGroupOrderBean {
    private String code;
    private int status;
    private String productImageMain;
    private String storeName;
    private String productName;
    private String orderDate;
    /**
     * totalPrice is a String here, unlike the double in GroupOrderBean.DataBean.
     */
    private String totalPrice;

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getProductImageMain() {
        return productImageMain;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getTotalPrice() {
        return totalPrice;
    }
}
