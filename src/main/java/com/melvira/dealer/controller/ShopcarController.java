/*
 * Maps nine request codes onto cart and favorites calls: loading the cart, updating a quantity,
 * deleting, settlement, toggling a favorite, recommendations, adding sku ids to favorites and
 * adding a sku to the cart. Each method starts from the common parameters, adds its own, and posts
 * to one ApiEndpoints url. The callback delivers the parsed BaseBean under the caller's request
 * code. Most failures go to notifyListener under -1, while collectSkus and loadRecommend deliver
 * under -1 and updateCartNum notifies under the HttpUtils error code. handle does not call
 * super.handle.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.bean.RecommendBean;
import com.melvira.dealer.bean.ShopcarUpdateBean;
import com.melvira.dealer.bean.ShopcartBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpCallback;
import com.melvira.dealer.utils.HttpUtils.HttpParam;
import com.melvira.dealer.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopcarController extends BaseController {

    public ShopcarController(Context context) {
        super(context);
    }

    /**
     * This constructor also stores entityClass in the inherited field, which the one-argument form
     * leaves untouched.
     */
    public ShopcarController(Context context, Class entityClass) {
        super(context);
        this.entityClass = entityClass;
    }

    @Override
    public void handle(int requestCode, Object... model) {
        switch (requestCode) {
            case 0x34:
                // No model elements are read, so code 0x34 needs no extra arguments.
                loadCart(requestCode);
                break;
            case 0x35:
                // model[1] must be an Integer, and a null throws NullPointerException when it is
                // unboxed into updateCartNum's int parameter.
                updateCartNum(requestCode, (String) model[0], (Integer) model[1]);
                break;
            // 0x36 and 0x37 share one delete call, and only the request code returned with the
            // result tells them apart.
            case 0x36:
            case 0x37:
                deleteCartGoods(requestCode, (String) model[0]);
                break;
            case 0x38:
                loadSettlement(requestCode, (String) model[0]);
                break;
            case 0x58:
                toggleCollect(requestCode, (String) model[0], (String) model[1]);
                break;
            case 0x224:
                loadRecommend(requestCode, (String) model[0]);
                break;
            case 0x227:
                // Unchecked cast: a list holding non-String items fails with ClassCastException
                // only when collectSkus reads an element.
                collectSkus(requestCode, (List<String>) model[0]);
                break;
            // Builds a one-item list from an id and numeric text; for example, ("42", "3") sends
            // send[0][id]=42 and send[0][num]=3. Non-numeric text throws NumberFormatException.
            case 515:
                List<MSkuBean> beans = new ArrayList<>();
                MSkuBean bean = new MSkuBean();
                bean.setId((String) model[0]);
                bean.setNumber(Integer.valueOf((String) model[1]));
                beans.add(bean);
                submitSkuList(requestCode, beans);
                break;
        }
    }

    /**
     * 提交 skuid 列表到收藏夹
     *
     * @param requestCode
     * @param list
     */
    private void collectSkus(int requestCode, List<String> list) {
        // Each id becomes an indexed key skuids[i], so ["a", "b"] sends skuids[0]=a and
        // skuids[1]=b. Every id is also written to LogUtils.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        for (int i = 0; i < list.size(); i++) {
            params.add(new HttpParam("skuids[" + i + "]", list.get(i)));
            LogUtils.log(list.get(i));
        }
        HttpUtils.post(ApiEndpoints.favoritesAddSkuUrl, new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                // This failure is delivered, not notified, under -1.
                deliver(-1, msg);
            }
        }, params);
    }

    /**
     * Uses the same key layout as SampleController.postSkuList and posts to the same cartAddUrl.
     */
    private void submitSkuList(int requestCode, List<MSkuBean> list) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        for (int index = 0; index < list.size(); index++) {
            MSkuBean bean = list.get(index);
            String id = "send[{i}][id]".replace("{i}", index + "");
            String num = "send[{i}][num]".replace("{i}", index + "");
            params.add(new HttpParam(id, bean.getId()));
            params.add(new HttpParam(num, bean.getNumber() + ""));
        }
        HttpUtils.post(ApiEndpoints.cartAddUrl, new HttpCallback<BaseBean<List>>() {
            @Override
            public void onSuccess(BaseBean<List> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                notifyListener(-1, msg);
            }
        }, params);
    }

    /**
     * Posts the item id and the caller's type text to favoriteToggleUrl, and the reply is parsed
     * only as a plain BaseBean.
     */
    private void toggleCollect(int requestCode, String id, String type) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        params.add(new HttpParam("type", type));

        HttpUtils.post(ApiEndpoints.favoriteToggleUrl, new HttpCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean bean) {
                deliver(requestCode, bean);

            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                notifyListener(-1, msg);
            }
        }, params);
    }

    private void loadRecommend(int requestCode, String page) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("page", page));

        // The reply's payload is parsed as a list of RecommendBean for the requested page.
        HttpUtils.post(ApiEndpoints.goodsRecommendUrl, new HttpCallback<BaseBean<List<RecommendBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<RecommendBean>> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                deliver(-1, msg);
            }
        }, params);
    }

    private void loadSettlement(int requestCode, String idList) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        // idList is sent unchanged as the single "ids" value.
        params.add(new HttpParam("ids", idList));

        HttpUtils.post(ApiEndpoints.cartSettlementUrl, new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                notifyListener(-1, msg);
            }
        }, params);
    }

    private void deleteCartGoods(final int requestCode, String ids) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        // The ids arrive as one String from model[0] and are sent unchanged as "ids".
        params.add(new HttpParam("ids", ids));
        HttpUtils.post(ApiEndpoints.cartDelUrl, new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                notifyListener(-1, msg);
            }
        }, params);
    }

    private void updateCartNum(final int requestCode, String id, int num) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        // The "" + prefix turns a null id into the text "null" rather than throwing.
        params.add(new HttpParam("id", "" + id));
        params.add(new HttpParam("num", "" + num));

        HttpUtils.post(ApiEndpoints.cartUpdateUrl, new HttpCallback<BaseBean<ShopcarUpdateBean>>() {
            @Override
            public void onSuccess(BaseBean<ShopcarUpdateBean> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                // This failure is reported under the HttpUtils error code, where most other cart
                // calls use -1.
                notifyListener(error, msg);
            }
        }, params);
    }

    private void loadCart(final int requestCode) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        HttpUtils.post(ApiEndpoints.cartUrl, new HttpCallback<BaseBean<List<ShopcartBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<ShopcartBean>> bean) {
                deliver(requestCode, bean);
                // The log call runs after deliver, so this line follows anything deliver does
                // synchronously.
                LogUtils.log("ShopcarController    ---->    onSuccess");
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                notifyListener(-1, msg);
                LogUtils.log("ShopcarController    ---->    onFailure");
            }

        }, params);
    }

}
