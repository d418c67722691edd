/*
 * A member message with id, title, content and creation date, plus two flags for list selection.
 */
package com.ellaza.tangjiu.app.bean;

public class MyMessage {
    private String id;
    private String title;
    private String content;
    private String createDate;
    /**
     * select and showSelect are transient and have setters; they start false and change only
     * through those setters, not with the message data.
     */
    private transient boolean select;
    private transient boolean showSelect;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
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
