/*
 * Turns numeric request types into POST requests and hands every response back through deliver.
 * handle casts the varargs for the chosen type and calls one private loader. Each loader starts
 * its parameter list from addCommonParams, appends its own fields, and posts to one ApiEndpoints
 * URL with a callback typed for the expected BaseBean payload. On success the result is delivered
 * under the original request type, and on failure under the code passed to onFailure, so a
 * receiver tells the two apart by that number. The class keeps no fields of its own, and each call
 * builds its own parameter list.
 */
package com.melvira.dealer.whitlamp.controller;

import android.content.Context;

import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.whitlamp.bean.CommodityInfoBean;
import com.melvira.dealer.whitlamp.bean.ScatBean;
import com.melvira.dealer.whitlamp.bean.SceneBean;
import com.melvira.dealer.whitlamp.bean.WhitLampSkuidBean;

import java.util.ArrayList;
import java.util.List;

public class WhitLampDataLoader extends BaseController {

    public WhitLampDataLoader(Context context) {
        super(context);
    }

    @Override
    public void handle(int type, Object... objs) {
        // objs must hold the arguments in the order each case reads them: Strings everywhere
        // except the List for 4102. Too few elements or a wrong type throws at the index or cast.
        // A type outside 4097 to 4104 matches no case and sends nothing.
        switch (type) {
            case 4097:
                loadScatCategories(type);
                break;
            case 4098:
                String categories = (String) objs[0];
                String page = (String) objs[1];
                loadScenes(type, categories, page);
                break;
            case 4099:
                loadStyles(type);
                break;
            case 4100:
                String cats = (String) objs[0];
                String pagex = (String) objs[1];
                String key = (String) objs[2];
                loadSceneList(type, cats, pagex, key);
                break;
            case 4101:
                String goodsCommonId = (String) objs[0];
                loadCommodityInfo(type, goodsCommonId);
                break;
            case 4102:
                // Unchecked cast: the element type is not checked here, so a list holding other
                // objects only fails later, when submitSkus assigns an element to MSkuBean.
                List<MSkuBean> skuSource = (List<MSkuBean>) objs[0];
                submitSkus(type, skuSource);
                break;
            case 4103:
                String id = (String) objs[0];
                toggleFavorite(type, id);
                break;
            case 4104:
                String skuId = (String) objs[0];
                loadSkuById(type, skuId);
                break;
        }
    }

    /**
     * Posts the id to pdbGetInitUrl and expects a WhitLampSkuidBean payload. Like every loader in
     * this class, its failure path reuses the onFailure code as the delivery type.
     */
    private void loadSkuById(final int type, String skuId) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", skuId));
        HttpUtils.post(ApiEndpoints.pdbGetInitUrl, new HttpUtils.HttpCallback<BaseBean<WhitLampSkuidBean>>() {
            @Override
            public void onSuccess(BaseBean<WhitLampSkuidBean> baseBean) {
                deliver(type, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                deliver(code, baseBean);
            }
        }, params);
    }


    /**
     * Posts only the id. The callback uses a raw BaseBean, so no payload type is declared for the
     * reply.
     */
    private void toggleFavorite(final int type, String id) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.favoriteToggleUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                deliver(type, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                deliver(code, baseBean);
            }
        }, params);
    }

    /**
     * goodsCommonId goes out under the key "id", the same key loadSkuById and toggleFavorite use,
     * to pdbGetGoodsInfoUrl. The reply is parsed as a CommodityInfoBean.
     */
    private void loadCommodityInfo(final int type, String goodsCommonId) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", goodsCommonId));
        HttpUtils.post(ApiEndpoints.pdbGetGoodsInfoUrl, new HttpUtils.HttpCallback<BaseBean<CommodityInfoBean>>() {
            @Override
            public void onSuccess(BaseBean<CommodityInfoBean> baseBean) {
                deliver(type, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                deliver(code, baseBean);
            }
        }, params);
    }

    /**
     * Sends the same cats and page fields as loadScenes plus the search text under "search", but
     * posts to pdbGetGoodsListUrl. The reply is still read as a list of SceneBean.
     */
    private void loadSceneList(final int type, String cats, String page, String key) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("cats", cats));
        params.add(new HttpUtils.HttpParam("page", page));
        params.add(new HttpUtils.HttpParam("search", key));
        HttpUtils.post(ApiEndpoints.pdbGetGoodsListUrl, new HttpUtils.HttpCallback<BaseBean<List<SceneBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<SceneBean>> baseBean) {
                deliver(type, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                deliver(code, baseBean);
            }
        }, params);
    }

    /**
     * Sends only the common parameters. The reply has the same List<ScatBean> shape as
     * loadScatCategories but comes from pdbGetGoodsCategoryUrl.
     */
    private void loadStyles(final int type) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        HttpUtils.post(ApiEndpoints.pdbGetGoodsCategoryUrl, new HttpUtils.HttpCallback<BaseBean<List<ScatBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<ScatBean>> baseBean) {
                deliver(type, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                deliver(code, baseBean);
            }
        }, params);
    }


    /**
     * Both strings are sent exactly as given, so formatting the page number and category list is
     * left to the caller.
     */
    private void loadScenes(final int type, String categories, String page) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("cats", categories));
        params.add(new HttpUtils.HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.pdbGetSceneUrl, new HttpUtils.HttpCallback<BaseBean<List<SceneBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<SceneBean>> baseBean) {
                deliver(type, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                deliver(code, baseBean);
            }
        }, params);
    }

    /**
     * Category request with no fields beyond the common ones, answered as a list of ScatBean from
     * pdbGetScatUrl.
     */
    private void loadScatCategories(final int type) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        HttpUtils.post(ApiEndpoints.pdbGetScatUrl, new HttpUtils.HttpCallback<BaseBean<List<ScatBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<ScatBean>> baseBean) {
                deliver(type, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                deliver(code, baseBean);
            }
        }, params);
    }

    /**
     * Encodes the SKU list as indexed form fields so the whole batch goes out in one POST to
     * cartAddUrl. An empty list posts only the common parameters, and a null list throws at
     * size().
     */
    private void submitSkus(final int type, List<MSkuBean> skuSource) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        for (int i = 0; i < skuSource.size(); i++) {
            MSkuBean sku = skuSource.get(i);
            // The {i} placeholder is replaced by the loop index. For the second SKU (i = 1) with
            // id "A7" and number 3, the fields are send[1][id]=A7 and send[1][num]=3.
            String idKey = "send[{i}][id]";
            String numKey = "send[{i}][num]";
            idKey = idKey.replace("{i}", i + "");
            numKey = numKey.replace("{i}", i + "");
            params.add(new HttpUtils.HttpParam(idKey, sku.getId()));
            // Concatenating with "" turns the number into its decimal text.
            params.add(new HttpUtils.HttpParam(numKey, sku.getNumber() + ""));
        }

        // The reply is read as a raw List, so its element type is not checked.
        HttpUtils.post(ApiEndpoints.cartAddUrl, new HttpUtils.HttpCallback<BaseBean<List>>() {
            @Override
            public void onSuccess(BaseBean<List> listBaseBean) {
                deliver(type, listBaseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean listBaseBean) {
                deliver(code, listBaseBean);
            }
        }, params);
    }
}
