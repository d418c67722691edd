/*
 * A mall category with id, name and code; subCategorys holds child categories of the same type, so
 * the tree can nest to any depth.
 */
package com.ellaza.tangjiu.app.bean;

import java.util.List;

public class MallCategory {
    private String id;
    private String name;
    private String code;
    private List<MallCategory> subCategorys;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<MallCategory> getSubCategorys() {
        return subCategorys;
    }
}
