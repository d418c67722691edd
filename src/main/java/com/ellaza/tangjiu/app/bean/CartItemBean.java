/*
 * Holds one line of the shopping cart: its ids, owning shop, display text, count, stock, promotion
 * flag, unit price and whether it is ticked. Every field has a getter and setter, and the class is
 * Serializable so a cart line, its selection included, can be written out whole. getCartType
 * derives the cart group from the shop id.
 */
package com.ellaza.tangjiu.app.bean;

import com.ellaza.tangjiu.app.MyApp;
import java.io.Serializable;

public class CartItemBean implements Serializable {
    private String goodsId;
    private String inventoryId;
    private String shopId;
    private String title;
    private String img;
    private String mark;
    private int count;
    private int inventory;
    private int isPromotion;
    private float price;
    private boolean selected;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getInventoryId() {
        return inventoryId;
    }

    public void setInventoryId(String inventoryId) {
        this.inventoryId = inventoryId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(int isPromotion) {
        this.isPromotion = isPromotion;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns 1 when the shop id equals MyApp.TangJiuMallID and 2 for any other shop; equals is
     * called on the constant, so a null shopId gives 2 rather than throwing, as long as the
     * constant itself is set.
     */
    public int getCartType() {
        return MyApp.TangJiuMallID.equals(shopId) ? 1 : 2;
    }
}
