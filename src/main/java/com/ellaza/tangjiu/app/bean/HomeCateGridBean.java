/*
 * A titled group of home category products; goodsList is null when nothing filled it.
 */
package com.ellaza.tangjiu.app.bean;

import java.util.List;

public class HomeCateGridBean {
    private String title;
    private List<HomeCateProduct> goodsList;

    public String getTitle() {
        return title;
    }

    public List<HomeCateProduct> getGoodsList() {
        return goodsList;
    }
}
