package com.fenvalin.detailform.vo;

import java.util.List;

/**
 * One table row of ChartLine: its name and one value per x label.
 */
public class CategoryVo {
    private final String categoryName;
    private final List<String> categoryValueList;

    public CategoryVo(String categoryName, List<String> categoryValueList) {
        this.categoryName = categoryName;
        this.categoryValueList = categoryValueList;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<String> getCategoryValueList() {
        return categoryValueList;
    }
}
