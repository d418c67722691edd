/*
 * A promotion tag pairing a type code with its describe text.
 */
package com.ellaza.tangjiu.app.bean;

public class PromotionTag {
    private String type;
    private String describe;

    public String getType() {
        return type;
    }

    public String getDescribe() {
        return describe;
    }
}
