/*
 * Holds one shopping-cart row: a store name and product name set by the constructor, plus flags
 * for edit mode, row selection and shop selection that callers switch on and off. The two
 * constructors differ only in whether isFirst is passed; without it isFirst stays 0. isFirst and
 * isEditorView are public, so they can be read or written directly as well as through their
 * accessors.
 */
package com.melvira.dealer.bean;

public class ShopcarBean {
    private String storeName;
    private String productName;
    public int isFirst;
    public boolean isEditorView = false;//是否为编辑模式
    /**
     * Both selection flags start false on every new row, so a freshly built cart shows nothing
     * selected.
     */
    private boolean isSelected = false;
    private boolean isShopSelected = false;
    public ShopcarBean(String storeName, String productName) {
        this.storeName = storeName;
        this.productName = productName;
    }
    public ShopcarBean(String storeName, String productName, int isFirst) {
        this.storeName = storeName;
        this.productName = productName;
        this.isFirst = isFirst;
    }

    public void setIsEditorView(boolean isEditorView){
        this.isEditorView = isEditorView;
    }
    public boolean getIsEditorView(){
        return this.isEditorView;
    }
    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean getisShopSelected() {
        return isShopSelected;
    }

    public void setIsShopSelected(boolean isShopSelected) {
        this.isShopSelected = isShopSelected;
    }



    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
