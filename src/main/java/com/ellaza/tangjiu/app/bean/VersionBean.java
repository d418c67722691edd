/*
 * Version info: name, link and an int flag, plus company, record number and licence strings; this
 * class does not interpret flag's values.
 */
package com.ellaza.tangjiu.app.bean;

public class VersionBean {
    private String name;
    private String link;
    private int flag;
    private String company;
    private String recordNumber;
    private String licence;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public int getFlag() {
        return flag;
    }

    public String getCompany() {
        return company;
    }

    public String getRecordNumber() {
        return recordNumber;
    }

    public String getLicence() {
        return licence;
    }
}
