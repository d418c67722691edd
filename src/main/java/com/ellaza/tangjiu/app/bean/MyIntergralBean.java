/*
 * One points record: id, an int point amount, remark and creation date, read-only once filled.
 */
package com.ellaza.tangjiu.app.bean;

public class MyIntergralBean {
    private String id;
    private int point;
    private String remark;
    private String createDate;

    public String getId() {
        return id;
    }

    public int getPoint() {
        return point;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateDate() {
        return createDate;
    }
}
