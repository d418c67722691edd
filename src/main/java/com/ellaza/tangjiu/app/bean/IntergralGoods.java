/*
 * A points goods item: id, store id and name, product name, integer point cost ppPoint, main
 * image, remark and detail image. Being Serializable, it can be passed whole through an Intent or
 * Bundle; every field is a String or int, so no extra serialization code is needed.
 */
package com.ellaza.tangjiu.app.bean;

import java.io.Serializable;

public class IntergralGoods implements Serializable {
    private String ppId;
    private String storeId;
    private String storeName;
    private String productName;
    private int ppPoint;
    private String productImgMain;
    private String productRemark;
    private String productImgDetail;

    public String getPpId() {
        return ppId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getProductName() {
        return productName;
    }

    public int getPpPoint() {
        return ppPoint;
    }

    public String getProductImgMain() {
        return productImgMain;
    }

    public String getProductRemark() {
        return productRemark;
    }

    public String getProductImgDetail() {
        return productImgDetail;
    }
}
