/*
 * Builds and submits cart and order requests, several of which chain into payment. submitOrder
 * posts the order and, when the reply lists at least one OrderSnBean, calls requestPayment with
 * the first order_sn; requestPayment then fetches a paysn and calls loadPayInfo.
 * checkOrderByAddress and submitMultiBrandOrder go straight to loadPayInfo with the first entry's
 * paysn. Each chain carries the starting request code through, so the PayBean reply is delivered
 * under that code; an empty list ends the chain by delivering the list reply itself.
 * loadFinalPrice reshapes its reply with toOrderConfirm so it matches what loadOrderConfirm
 * delivers.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.AddOrderBean;
import com.melvira.dealer.bean.AddressBean;
import com.melvira.dealer.bean.AgainPayBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BuyNowPresellBean;
import com.melvira.dealer.bean.CheckGoodsBean;
import com.melvira.dealer.bean.FinalPriceBean;
import com.melvira.dealer.bean.OrderConfirmBean;
import com.melvira.dealer.bean.OrderSnBean;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.bean.PayOrderBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpParam;
import com.melvira.dealer.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 订单
 */
public class OrderPresenter extends BaseController {

    public OrderPresenter(Context context) {
        super(context);
    }

    @Override
    public void handle(int code, Object... args) {
        // Arguments are cast by position without checks. Code 53 needs an Integer in the second
        // slot; a null there throws NullPointerException on unboxing. Code 65 needs eight
        // arguments in the order listed. Codes 260 and 146 take the same address, goods list and
        // pay list but post to different endpoints. Codes not listed do nothing.
        switch (code) {
            case 53:
                String initId = (String) args[0];
                int num = (int) args[1];
                addToCart(code, initId, num);
                break;
            case 56:
                String cartIds = (String) args[0];
                loadOrderConfirm(code, cartIds);
                break;
            case 65:
                String o_addr = (String) args[0];
                String[] o_goods_id = (String[]) args[1];
                Integer[] o_goods_tid = (Integer[]) args[2];
                String[] o_goods_ttype = (String[]) args[3];
                String[] o_message = (String[]) args[4];
                String o_payBalance = (String) args[5];
                String o_quick = (String) args[6];
                // addOrder indexes the brands array alongside the tid, ttype and message arrays,
                // so it must be at least as long as each of them.
                String[] o_brands = (String[]) args[7];
                addOrder(code, o_addr, o_goods_id, o_goods_tid, o_goods_ttype, o_message, o_payBalance, o_quick, o_brands);
                break;
            case 260:
                String b_addr = (String) args[0];
                List<CheckGoodsBean> b_lists = (List<CheckGoodsBean>) args[1];
                List<PayOrderBean> b_payLists = (List<PayOrderBean>) args[2];
                submitOrder(code, b_addr, b_lists, b_payLists);
                break;
            case 146:
                String addr = (String) args[0];
                List<CheckGoodsBean> lists = (List<CheckGoodsBean>) args[1];
                List<PayOrderBean> payLists = (List<PayOrderBean>) args[2];
                submitMultiBrandOrder(code, addr, lists, payLists);
                break;
            case 256:
                String addressId = (String) args[0];
                String id = (String) args[1];
                checkOrderByAddress(code, addressId, id);
                break;
            case 255:
                String goodsId = (String) args[0];

                loadBuyNowPresell(code, goodsId);
                break;
            case 257:
                String order_sn = (String) args[0];

                loadFinalPrice(code, order_sn);
                break;
        }
    }

    private void addToCart(int code, String id, int num) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        // Concatenating "" turns the values into text: num 3 becomes "3", and a null id would be
        // sent as "null".
        params.add(new HttpParam("id", id + ""));
        params.add(new HttpParam("num", num + ""));
        HttpUtils.post(ApiEndpoints.cartUpdateUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body is parsed as a plain BaseBean with no result type and delivered under
                // code 53.
                BaseBean baseBean = new com.google.gson.Gson().fromJson(result, BaseBean.class);
                deliver(code, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        }, params);
    }

    /**
     * 预售、现货提交订单
     *
     * @param code
     * @param addr
     * @param lists 下单商品信息
     * @param tlist 支付信息
     */
    private void submitOrder(final int code, String addr, List<CheckGoodsBean> lists, List<PayOrderBean> tlist) {
        // Only the first pay entry and the first goods entry's order_sn are sent, and further
        // entries are ignored. An empty list throws IndexOutOfBoundsException before any request
        // is made.
        PayOrderBean tBean = tlist.get(0);
        String tid = tBean.getTid();
        String type = tBean.getType();
        String message = tBean.getMessage();
        String sample = tBean.getSample();
        String coupon = tBean.getCoupon();
        // Only the coupon is defaulted, to an empty string; the other fields are passed exactly as
        // read.
        coupon = coupon == null ? "" : coupon;

        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("order_sn", lists.get(0).getOrder_sn()));
        params.add(new HttpParam("addr", addr));
        params.add(new HttpParam("tid", tid));
        params.add(new HttpParam("ttype", type));
        params.add(new HttpParam("message", message));
        params.add(new HttpParam("sample", sample));
        params.add(new HttpParam("coupon", coupon));
        HttpUtils.post(ApiEndpoints.cartPreAfterOrderUrl, new HttpUtils.HttpCallback<BaseBean<List<OrderSnBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<OrderSnBean>> result) {

                // A non-empty reply moves on to requestPayment with the first order_sn, so the
                // listener's reply for code 260 is the later PayBean. An empty list is delivered
                // as it is.
                if (result.getResult().size() != 0) {
                    String order_sn = result.getResult().get(0).getOrderSn();
                    requestPayment(code, order_sn);
                } else {
                    deliver(code, result);
                }
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                // This code is the onFailure parameter, which shadows the request code, so the
                // failure is delivered under the code HttpUtils supplies.
                deliver(code, baseBean);
            }
        }, params);
    }

    /**
     * 预售、现货杜订单进行支付(余款支付)
     *
     * @param code
     * @param order_sn
     */
    private void requestPayment(final int code, String order_sn) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("order_sn", order_sn));
        HttpUtils.post(ApiEndpoints.paymentAfterUrl, new HttpUtils.HttpCallback<BaseBean<AgainPayBean>>() {
            @Override
            public void onSuccess(BaseBean<AgainPayBean> result) {
                // The paysn from this reply feeds loadPayInfo, and the original request code
                // travels with it.
                String paysn = result.getResult().getPaysn();
                loadPayInfo(code, paysn);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        }, params);
    }

    /**
     * 获取预售商品最终支付信息
     *
     * @param code
     * @param order_sn
     */
    private void loadFinalPrice(final int code, String order_sn) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("order_sn", order_sn));
        HttpUtils.post(ApiEndpoints.cartPreAfterUrl, new HttpUtils.HttpCallback<BaseBean<FinalPriceBean>>() {
            @Override
            public void onSuccess(BaseBean<FinalPriceBean> result) {
                // The reply is rebuilt as a BaseBean whose result is an OrderConfirmBean, with
                // status and message copied over, so code 257 yields the same result type that
                // loadOrderConfirm delivers for code 56.
                OrderConfirmBean orderConfirmBean = toOrderConfirm(result);
                BaseBean bean = new BaseBean();
                bean.setStatus(result.getStatus());
                bean.setMsg(result.getMsg());
                bean.setResult(orderConfirmBean);

                deliver(code, bean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                // As in submitOrder, the failure goes out under the shadowing onFailure code.
                deliver(code, baseBean);
            }
        }, params);
    }

    /**
     * Turns a FinalPriceBean into an OrderConfirmBean holding exactly one CheckGoodsBean. The
     * brand name, id and im come from the brand, and the goods list holds only the
     * FinalPriceBean's single goods. Flow, freight, sample, coupon and order_sn are copied across.
     * The brand and goods must be present, because their getters are called without null checks.
     */
    private OrderConfirmBean toOrderConfirm(BaseBean<FinalPriceBean> result) {
        OrderConfirmBean bean = new OrderConfirmBean();
        List<CheckGoodsBean> goodsBeans = new ArrayList<>();

        FinalPriceBean finalPriceBean = result.getResult();
        List<AddressBean> list_addr = finalPriceBean.getAddress();
        CheckGoodsBean checkGoodsBeans = new CheckGoodsBean();
        FinalPriceBean.BrandBean brandBean = finalPriceBean.getBrand();
        checkGoodsBeans.setBrand(brandBean.getName());
        checkGoodsBeans.setBrand_id(brandBean.getId());
        checkGoodsBeans.setIm(brandBean.getIm());
        // The cash coupon field is always set to "0" here instead of being read from the reply.
        checkGoodsBeans.setBcCashCoupon("0");
        checkGoodsBeans.setBlackCard(finalPriceBean.getGoods().getBlackCard());
        checkGoodsBeans.setOrder_sn(finalPriceBean.getOrder_sn());
        List<CheckGoodsBean.GoodsBean> goodsBeanList = new ArrayList<>();
        goodsBeanList.add(finalPriceBean.getGoods());
        checkGoodsBeans.setGoods(goodsBeanList);
        checkGoodsBeans.setFlow(finalPriceBean.getFlow());
        checkGoodsBeans.setFreight(finalPriceBean.getFreight());
        checkGoodsBeans.setSample(finalPriceBean.getSample());
        checkGoodsBeans.setCoupon(finalPriceBean.getCoupon());

        goodsBeans.add(checkGoodsBeans);

        // The address list and the general discount are set on the outer bean, not on the
        // CheckGoodsBean.
        bean.setBcGeneralDiscount(finalPriceBean.getBcGeneralDiscount());
        bean.setAddress(list_addr);
        bean.setLists(goodsBeans);

        return bean;
    }

    /**
     * Posts an address id and an id. A non-empty OrderSnBean list leads straight to loadPayInfo
     * with the first entry's paysn, skipping requestPayment, and an empty list is delivered as it
     * is.
     */
    private void checkOrderByAddress(final int code, String addressId, String id) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("addr", addressId));
        params.add(new HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.cartPreAddOrderUrl, new HttpUtils.HttpCallback<BaseBean<List<OrderSnBean>>>() {
            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }

            @Override
            public void onSuccess(BaseBean<List<OrderSnBean>> result) {
                if (result.getResult().size() != 0) {
                    String paysn = result.getResult().get(0).getPaysn();
                    loadPayInfo(code, paysn);
                } else {
                    deliver(code, result);
                }
            }
        }, params);
    }

    private void loadBuyNowPresell(final int code, String goodsId) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("id", goodsId));
        HttpUtils.post(ApiEndpoints.cartPreSettlementUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The result field can be an object or an array, so its shape is checked before
                // the typed parse. An object becomes BuyNowPresellBean, and an array is parsed
                // without a result type. Any other shape delivers nothing, and a JSONException is
                // reported to the listener under -1.
                try {
                    JSONObject object = new JSONObject(result);
                    Object preObj = object.get("result");
                    Object preValue = new JSONTokener(preObj.toString()).nextValue();
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    if (preValue instanceof JSONObject) {
                        BaseBean<BuyNowPresellBean> bean = gson.fromJson(result, new com.google.gson.reflect.TypeToken<BaseBean<BuyNowPresellBean>>() {
                        }.getType());
                        deliver(code, bean);
                    } else if (preValue instanceof JSONArray) {
                        BaseBean baseBean = gson.fromJson(result, new com.google.gson.reflect.TypeToken<BaseBean>() {
                        }.getType());
                        deliver(code, baseBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyListener(-1, null);
                }

            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                // This is the shadowing onFailure code, not the request code 255.
                deliver(code, baseBean);
            }
        }, params);
    }

    /**
     * 获取订单信息
     */
    private void loadOrderConfirm(final int code, String ids) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("ids", ids));
        // The ids string is passed through unchanged, and the typed OrderConfirmBean reply goes to
        // deliver under code 56.
        HttpUtils.post(ApiEndpoints.cartSettlementUrl, new HttpUtils.HttpCallback<BaseBean<OrderConfirmBean>>() {

            @Override
            public void onSuccess(BaseBean<OrderConfirmBean> result) {
                deliver(code, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        }, params);
    }

    /**
     * 生成订单
     */
    private void addOrder(final int code, String o_addr, String[] o_goods_id, Integer[] o_goods_tid,
                          String[] o_goods_ttype, String[] o_message, String o_payBalance, String o_quick, String[] brands) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("addr", o_addr));
        // goods_id keys are numbered by array position, so two ids produce goods_id[0] and
        // goods_id[1].
        for (int i = 0; i < o_goods_id.length; i++) {
            params.add(new HttpParam("goods_id[" + i + "]", o_goods_id[i]));
            LogUtils.log("商品id" + o_goods_id[i]);
        }
        for (int i = 0; i < o_goods_tid.length; i++) {
            // tid, ttype and message are keyed by brand rather than by position, pairing each
            // array with brands by index. For example, brands {"7","9"} with tids {2,5} gives
            // goods_tid[7]=2 and goods_tid[9]=5. A brands array shorter than any of these arrays
            // throws ArrayIndexOutOfBoundsException.
            params.add(new HttpParam("goods_tid[" + brands[i] + "]", o_goods_tid[i] + ""));
            LogUtils.log(brands[i] + "-----运输id-----" + o_goods_tid[i]);
        }
        for (int i = 0; i < o_goods_ttype.length; i++) {
            params.add(new HttpParam("goods_ttype[" + brands[i] + "]", o_goods_ttype[i] + ""));
            LogUtils.log(brands[i] + "---类型id---" + o_goods_ttype[i]);
        }
        for (int i = 0; i < o_message.length; i++) {
            // The concatenation sends a null message as the text "null".
            params.add(new HttpParam("message[" + brands[i] + "]", o_message[i] + ""));
            LogUtils.log(brands[i] + "-----留言-----" + o_message[i]);
        }
        params.add(new HttpParam("payBalance", o_payBalance));
        params.add(new HttpParam("quick", o_quick));
        HttpUtils.post(ApiEndpoints.cartAddOrderUrl, new HttpUtils.HttpCallback<BaseBean<AddOrderBean>>() {
            @Override
            public void onSuccess(BaseBean<AddOrderBean> baseBean) {
                // Success goes to notifyListener with the request code rather than to deliver, and
                // no payment step follows.
                notifyListener(code, baseBean);
                LogUtils.log("ConfirmOrderController      ----->   onSuccess ");
            }

            @Override
            public void onFailure(Exception e, int i, BaseBean baseBean) {
                notifyListener(-1, baseBean);
                LogUtils.log("ConfirmOrderController      ----->   onFailure ");
            }
        }, params);
    }

    /**
     * 拼单生成订单
     *
     * @param code
     * @param o_addr
     * @param lists
     * @param tlist
     */
    private void submitMultiBrandOrder(final int code, String o_addr, List<CheckGoodsBean> lists, List<PayOrderBean> tlist) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());

        params.add(new HttpParam("addr", o_addr));
        StringBuilder goods_id = new StringBuilder();

        // The counter lives outside both loops, so goods_id keys run in one sequence across
        // brands. A first brand with two goods and a second with one gives goods_id[0],
        // goods_id[1] and goods_id[2].
        int i = 0;
        for (int j = 0; j < lists.size(); j++) {
            List<CheckGoodsBean.GoodsBean> goods = lists.get(j).getGoods();
            for (int k = 0; k < goods.size(); k++) {
                String goodsIdKey = "goods_id[{i}]";
                goodsIdKey = goodsIdKey.replace("{i}", i + "");
                // Appending "" converts the id to text whatever its type.
                String goodsIdVal = goods.get(k).getId()+"";
                HttpParam param = new HttpParam(goodsIdKey, goodsIdVal);
                params.add(param);
                i++;
            }
        }

        for (PayOrderBean bean : tlist) {
            // Each pay entry adds five keys under its own brand id. A null brand id makes replace
            // throw NullPointerException, and two entries with the same brand id add each key
            // twice.
            String goodsTidKey = "goods_tid[{brandId}]".replace("{brandId}", bean.getBrandId());
            String goodsTypeKey = "goods_ttype[{brandId}]".replace("{brandId}", bean.getBrandId());
            String messageKey = "message[{brandId}]".replace("{brandId}", bean.getBrandId());
            String sampleKey = "sample[{brandId}]".replace("{brandId}", bean.getBrandId());
            String couponKey = "coupon[{brandId}]".replace("{brandId}", bean.getBrandId());
            params.add(new HttpParam(goodsTidKey, bean.getTid()));
            params.add(new HttpParam(goodsTypeKey, bean.getType()));
            params.add(new HttpParam(messageKey, bean.getMessage()));
            params.add(new HttpParam(sampleKey, bean.getSample()));
            String coupon = bean.getCoupon();
            coupon = coupon == null ? "" : coupon;
            params.add(new HttpParam(couponKey, coupon));
        }

        // Logs every parameter, the common ones included, before the request is sent.
        for (int l = 0; l < params.size(); l++) {
            HttpParam p = params.get(l);
            LogUtils.log(p.getKey() + "---测试测试---" + p.getValue());
        }


        HttpUtils.post(ApiEndpoints.cartAddOrderAltUrl, new HttpUtils.HttpCallback<BaseBean<List<OrderSnBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<OrderSnBean>> baseBean) {
                // As in checkOrderByAddress, the first paysn goes straight to loadPayInfo, and an
                // empty list is delivered as it is.
                if (baseBean.getResult().size() != 0) {
                    String paysn = baseBean.getResult().get(0).getPaysn();
                    loadPayInfo(code, paysn);
                } else {
                    deliver(code, baseBean);
                }
            }

            @Override
            public void onFailure(Exception e, int i, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        }, params);
    }

    /**
     * The final step of each payment chain posts the paysn and delivers the PayBean under the code
     * the chain began with; failures report -1.
     */
    private void loadPayInfo(final int code, String paysn) {
        List<HttpParam> params = new ArrayList<>();
        addCommonParams(params);
        params.add(new HttpParam("paysn", paysn));
        HttpUtils.post(ApiEndpoints.paymentUrl, new HttpUtils.HttpCallback<BaseBean<PayBean>>() {
            @Override
            public void onSuccess(BaseBean<PayBean> payBeanBaseBean) {
                deliver(code, payBeanBaseBean);
            }

            @Override
            public void onFailure(Exception e, int i, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        }, params);
    }

}
