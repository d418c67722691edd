/*
 * Holds one goods in the collection list, with its ids, name, image and app price as a float, all
 * read-only.
 */
package com.ellaza.tangjiu.app.bean;

public class CollectionGoods {
    private String id;
    private String inventoryId;
    private String storeId;
    private String productId;
    private String productName;
    private float priceApp;
    private String image;
    /**
     * select and showSelect are the only fields with setters and are transient, so Java
     * serialization and tools that honor the modifier leave them out; they start false on every
     * new instance.
     */
    private transient boolean select;
    private transient boolean showSelect;

    public String getId() {
        return id;
    }

    public String getInventoryId() {
        return inventoryId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public float getPriceApp() {
        return priceApp;
    }

    public String getImage() {
        return image;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }
}
