/*
 * Describes one focus ad by type, content, image, ad image URI and integer id; only image has a
 * setter, so it can be swapped after loading while the rest stay read-only.
 */
package com.ellaza.tangjiu.app.bean;

public class FocusAdBean {
    private String type;
    private String content;
    private String image;
    private String adImageUri;
    private int gbpId;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAdImageUri() {
        return adImageUri;
    }

    public int getGbpId() {
        return gbpId;
    }
}
