/*
 * Sends product searches, product listings, a brand filter query and add-to-cart posts, chosen in
 * handle by request code after the base class has handled the same code. Each method adds its
 * fields to the common parameter list and posts to one endpoint, and success is delivered under
 * the request code. Failures differ by method. The cart post reports -1 to notifyListener, and the
 * search and filter posts deliver under the callback's errorCode. The product list delivers under
 * its own request code, so its listener gets both outcomes on one code.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.EventProductBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.bean.black.BlackBrandsFilterBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductRequest extends BaseController {

    public ProductRequest(Context context) {
        super(context);
    }

    @Override
    public void handle(final int what, Object... params) {
        // super.handle runs for every code, including codes this switch ignores, before any
        // request is built here.
        super.handle(what, params);
        switch (what) {

            case 252:
                // Code 252 expects six Strings in the order by, page, sort, type, attrs, kw. Every
                // case here casts positionally, so a wrong type or count throws before any request
                // goes out.
                fetchProductList(what, (String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4],(String) params[5]);
                break;
            case 515:
                // Wraps a single id and quantity into a one-item list for submitSkus. The quantity
                // string must parse as an integer or Integer.valueOf throws NumberFormatException,
                // e.g. "2" gives 2 but "2.0" fails.
                List<MSkuBean> beans = new ArrayList<>();
                MSkuBean skuBean = new MSkuBean();
                skuBean.setId((String) params[0]);
                skuBean.setNumber(Integer.valueOf(((String) params[1])));
                beans.add(skuBean);
                submitSkus(what, beans);
                break;
            case 769:
                searchProducts(what, (String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4]);
                break;
            case 775:
                searchEventProducts(what, (String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4], (String) params[5], (String) params[6]);
                break;
            case 776:
                fetchBlackBrandFilter(what, (String) params[0]);
                break;

            default:
                break;
        }

    }

    private void submitSkus(final int what, List<MSkuBean> beans) {
        List<HttpUtils.HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        // Each SKU becomes two indexed keys, e.g. index 0 gives send[0][id] and send[0][num], and
        // index 1 gives send[1][id]. The index comes from list position, so list order sets the
        // numbering.
        for (int i = 0; i < beans.size(); i++) {
            MSkuBean skuBean = beans.get(i);
            String idKey = "send[{i}][id]";
            String numKey = "send[{i}][num]";
            idKey = idKey.replace("{i}", i + "");
            numKey = numKey.replace("{i}", i + "");
            paramList.add(new HttpUtils.HttpParam(idKey, skuBean.getId()));
            paramList.add(new HttpUtils.HttpParam(numKey, skuBean.getNumber() + ""));
        }

        HttpUtils.post(ApiEndpoints.cartAddUrl, new HttpUtils.HttpCallback<BaseBean<List>>() {
            @Override
            public void onSuccess(BaseBean<List> data) {
                deliver(what, data);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, paramList);
    }


    /**
     * Compared with searchProducts, this adds the special and brand fields and posts to a
     * different endpoint. page is passed through as a String, not converted.
     */
    private void searchEventProducts(final int what, String keyword, String special, String brandId, String attrStr, String orderBy, String sort, String
            page) {
        List<HttpUtils.HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpUtils.HttpParam("kw", keyword));
        paramList.add(new HttpUtils.HttpParam("special", special));
        paramList.add(new HttpUtils.HttpParam("brand", brandId));
        paramList.add(new HttpUtils.HttpParam("attrs", attrStr));
        paramList.add(new HttpUtils.HttpParam("by", orderBy));
        paramList.add(new HttpUtils.HttpParam("sort", sort));
        paramList.add(new HttpUtils.HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.bcListUrl, new HttpUtils.HttpCallback<BaseBean<EventProductBean>>() {
            @Override
            public void onSuccess(BaseBean<EventProductBean> data) {

                deliver(what, data);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean bean) {

                deliver(errorCode, bean);
            }
        }, paramList);
    }


    /**
     * Posts only the special value with the common parameters, and the result is parsed as a
     * filter bean rather than a product list.
     */
    private void fetchBlackBrandFilter(final int what, String special) {
        List<HttpUtils.HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpUtils.HttpParam("special", special));

        HttpUtils.post(ApiEndpoints.bcListFilterUrl, new HttpUtils.HttpCallback<BaseBean<BlackBrandsFilterBean>>() {
            @Override
            public void onSuccess(BaseBean<BlackBrandsFilterBean> data) {

                deliver(what, data);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean bean) {

                deliver(errorCode, bean);
            }
        }, paramList);
    }

    private void searchProducts(final int what, String keyword, String attrStr, String page, String orderBy, String sort) {
        List<HttpUtils.HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpUtils.HttpParam("kw", keyword));
        paramList.add(new HttpUtils.HttpParam("attrs", attrStr));
        paramList.add(new HttpUtils.HttpParam("page", page));
        paramList.add(new HttpUtils.HttpParam("by", orderBy));
        paramList.add(new HttpUtils.HttpParam("sort", sort));
        HttpUtils.post(ApiEndpoints.listsVipDiscountUrl, new HttpUtils.HttpCallback<BaseBean<EventProductBean>>() {
            @Override
            public void onSuccess(BaseBean<EventProductBean> data) {

                deliver(what, data);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean bean) {

                deliver(errorCode, bean);
            }
        }, paramList);
    }

    private void fetchProductList(final int what, String by, String page, String sort, String type,String attrs,String kw) {
        List<HttpUtils.HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpUtils.HttpParam("by", by));
        paramList.add(new HttpUtils.HttpParam("page", page));
        paramList.add(new HttpUtils.HttpParam("sort", sort));
        paramList.add(new HttpUtils.HttpParam("type", type));
        paramList.add(new HttpUtils.HttpParam("attrs", attrs));
        paramList.add(new HttpUtils.HttpParam("kw", kw));
        HttpUtils.post(ApiEndpoints.presaleListAltUrl, new HttpUtils.HttpCallback<BaseBean<EventProductBean>>() {
            @Override
            public void onSuccess(BaseBean<EventProductBean> data) {
                deliver(what, data);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean bean) {
                // Delivers the failure bean under what itself, so a listener for 252 receives both
                // success and failure beans and must tell them apart by their contents.
                deliver(what, bean);
            }
        }, paramList);
    }
}
