/*
 * Read-only holder for one card offer. Every field is a String with only a getter, so the total
 * price is text and needs parsing before any arithmetic.
 */
package com.ellaza.tangjiu.app.bean;

public class CardItemBean {
    private String pcpId;
    private String pcpName;
    private String productName;
    private String pcpRemark;
    private String picturePath;
    private String pcpTotalProce;

    public String getPcpId() {
        return pcpId;
    }

    public String getPcpName() {
        return pcpName;
    }

    public String getProductName() {
        return productName;
    }

    public String getPcpRemark() {
        return pcpRemark;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public String getPcpTotalProce() {
        return pcpTotalProce;
    }
}
