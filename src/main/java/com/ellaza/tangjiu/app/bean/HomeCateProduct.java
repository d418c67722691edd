/*
 * One product in a home category grid: id, name, image, two price strings and an int count.
 */
package com.ellaza.tangjiu.app.bean;

public class HomeCateProduct {
    private String goodsId;
    private String goodsName;
    private String image;
    /**
     * price and goodsPrice are separate strings; nothing here relates them, so callers pick which
     * to show.
     */
    private String price;
    private String goodsPrice;
    private int count;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public int getCount() {
        return count;
    }
}
