/*
 * A goods id with a double price and int quantity num, read-only once filled.
 */
package com.ellaza.tangjiu.app.bean;

public class PlistItemBean {
    private String goodsId;
    private double price;
    private int num;

    public String getGoodsId() {
        return goodsId;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }
}
