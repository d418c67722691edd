/*
 * A home category block: id, image and a products list of HomeNewCategoryListBean items, null if
 * never filled.
 */
package com.ellaza.tangjiu.app.bean;

import java.util.List;

public class HomeNewCategoryBean {
    private String categoryId;
    private String categoryImage;
    private List<HomeNewCategoryListBean> products;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public List<HomeNewCategoryListBean> getProducts() {
        return products;
    }
}
