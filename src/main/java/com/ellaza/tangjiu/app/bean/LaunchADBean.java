/*
 * A launch ad record of image, type, pid, sid and url, all strings that stay null unless filled
 * from outside.
 */
package com.ellaza.tangjiu.app.bean;

public class LaunchADBean {
    private String img;
    private String type;
    private String pid;
    private String sid;
    private String url;

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getPid() {
        return pid;
    }

    public String getSid() {
        return sid;
    }

    public String getUrl() {
        return url;
    }
}
