/*
 * Serializable holder for one record: string fields, two ints, a selected flag and a list of
 * nested PriceBean entries. Each PriceBean pairs an int min with two price strings. Both classes
 * implement Serializable, and the fields are only Strings, primitives and a list of PriceBean. An
 * instance therefore serializes whole as long as the list's own implementation is serializable.
 */
package com.melvira.dealer.bean;

import java.io.Serializable;
import java.util.List;

public class MSkuBean implements Serializable {
    private int type;
    private int number;
    private List<PriceBean> price;
    private String id;
    private String sale;
    private String ext;
    private String skuId;
    private String spec;
    private String stock;
    private String sku;
    /**
     * Only number, id, skuId, stock and selected have setters, so those are the values callers can
     * change in place after loading. Selected defaults to false.
     */
    private boolean selected;
    private String pdb;
    private String img;

    public int getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<PriceBean> getPrice() {
        return price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSale() {
        return sale;
    }

    public String getExt() {
        return ext;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSpec() {
        return spec;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getSku() {
        return sku;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPdb() {
        return pdb;
    }

    public String getImg() {
        return img;
    }

    /**
     * min is a primitive int, so an entry without it reads as 0.
     */
    public static class PriceBean implements Serializable {
        private int min;
        private String price;
        private String bcPrice;

        public int getMin() {
            return min;
        }

        public String getPrice() {
            return price;
        }

        public String getBcPrice() {
            return bcPrice;
        }
    }
}
