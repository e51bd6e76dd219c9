/*
 * Groups two option lists, attrs of FilterAttrsBean and brands of FilterBrandsBean. Both are null,
 * not empty, until their setters run, and each setter stores the given list reference rather than
 * a copy.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class FilterBean {
    private List<FilterAttrsBean> attrs;
    private List<FilterBrandsBean> brands;

    public List<FilterAttrsBean> getAttrs() {
        return attrs;
    }

    public void setAttrs(List<FilterAttrsBean> attrs) {
        this.attrs = attrs;
    }

    public List<FilterBrandsBean> getBrands() {
        return brands;
    }

    public void setBrands(List<FilterBrandsBean> brands) {
        this.brands = brands;
    }
}
