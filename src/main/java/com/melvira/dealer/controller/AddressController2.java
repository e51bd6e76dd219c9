/*
 * Sends address requests to the server and passes each answer back through the inherited deliver
 * and notifyListener methods. handle picks one private method by requestId and casts the varargs
 * to the types that method needs. Each method starts from the list addCommonParams returns, adds
 * its own fields, and posts to an ApiEndpoints URL with an anonymous callback. A success goes to
 * deliver under the caller's requestId, and a failure goes to notifyListener under -1 with
 * whatever BaseBean the callback supplies. Only the detail request takes the raw body as a string
 * and picks a bean type from the shape of its result field.
 */
package com.melvira.dealer.controller;

import android.content.Context;
import android.view.View;

import com.melvira.dealer.bean.AddressBean;
import com.melvira.dealer.bean.AddressDetailsBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils.HttpParam;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddressController2 extends BaseController {

    public AddressController2(Context context) {
        super(context);
    }

    /**
     * Stores cl in the entityClass field inherited from BaseController; the one-argument
     * constructor does not touch that field.
     */
    public AddressController2(Context context, Class cl) {
        super(context);
        entityClass = cl;
    }

    @Override
    public void handle(int requestId, Object... objects) {
        // Each case casts objects by position, so callers must pass Strings in exactly the order
        // the target method lists them. Too few arguments throw ArrayIndexOutOfBoundsException,
        // and a non-String throws ClassCastException. A requestId with no case does nothing, and
        // no listener is told.
        switch (requestId) {
            case 2:
                loadAddressList(requestId);
                break;
            case 98:
                loadAddressDetail(requestId, (String) objects[0]);
                break;
            case 4:
                deleteAddress(requestId, (String) objects[0]);
                break;
            case 261:
                setDefaultAddress(requestId, (String) objects[0]);
                break;
            case 3:
                // The ten Strings map in order to area, city, consignee, desc, id, isDefault,
                // mobile, province, tel and zipcode, which is alphabetical by request field name.
                saveAddress(requestId, (String) objects[0], (String) objects[1],
                        (String) objects[2], (String) objects[3], (String) objects[4],
                        (String) objects[5], (String) objects[6], (String) objects[7],
                        (String) objects[8], (String) objects[9]);
                break;
        }
    }

    /**
     * 加载收货地址详情
     *
     * @param requestId
     */
    private void loadAddressDetail(final int requestId, String id) {
        // Only the id is added to the common parameters. The callback is typed String so that the
        // raw body can be inspected before a bean type is chosen.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.addressFindUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Throws JSONException when "result" is absent; the catch below reports -1.
                    Object resultObj = object.get("result");
                    // "result" may be an object (details) or an array (empty)
                    Object json = new JSONTokener(resultObj.toString()).nextValue();
                    Gson gson = new Gson();
                    // A result of JSON null comes back from the tokenizer as JSONObject.NULL, and
                    // any other scalar comes back as a plain value; neither matches a branch, so
                    // nothing is delivered and no listener is notified.
                    if (json instanceof JSONObject) {
                        // Gson reads the whole body rather than resultObj, so the envelope fields
                        // of BaseBean are filled along with the AddressDetailsBean payload.
                        BaseBean<AddressDetailsBean> bean = gson.fromJson(result, new TypeToken<BaseBean<AddressDetailsBean>>() {
                        }.getType());
                        deliver(requestId, bean);
                    } else if (json instanceof JSONArray) {
                        // For an array result the envelope is parsed as a raw BaseBean, so the
                        // listener still receives the status fields without a typed payload.
                        BaseBean bean = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestId, bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int responseCode, BaseBean result) {
                notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 设置默认收货地址
     *
     * @param requestId
     */
    private void setDefaultAddress(final int requestId, String id) {
        // Sends only the id to addressSetMainUrl. The reply is an untyped BaseBean, so listeners
        // get the envelope and no payload type.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.addressSetMainUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(requestId, result);
            }

            @Override
            public void onFailure(Exception e, int responseCode, BaseBean result) {
                notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 删除收货地址
     *
     * @param requestId
     */
    private void deleteAddress(final int requestId, String id) {
        // Uses the same id-only request as setDefaultAddress but posts to addressDelUrl. Both
        // outcomes are also written through LogUtils.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.addressDelUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(requestId, result);
                LogUtils.log("AddressController   ------>   delete   onSuccess");
            }

            @Override
            public void onFailure(Exception e, int responseCode, BaseBean result) {
                LogUtils.log("AddressController   ------>   delete   onFailure");
                notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 编辑收货地址
     *
     * @param requestId
     */
    private void saveAddress(final int requestId, String area, String city, String consignee,
                             String desc, String id, String
                                     isDefault, String mobile, String province, String tel,
                             String zipcode) {
        // String.valueOf is applied to area, city, id, province and tel, so a null in any of these
        // becomes the four-letter text null. Consignee, desc, isDefault, mobile and zipcode reach
        // HttpParam unchanged.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("area", String.valueOf(area)));
        params.add(new HttpParam("city", String.valueOf(city)));
        params.add(new HttpParam("consignee", consignee));
        params.add(new HttpParam("desc", desc));
        params.add(new HttpParam("id", String.valueOf(id)));
        // isDefault is sent under is_default exactly as the caller passed it. The bankcard save
        // instead converts a boolean to text.
        params.add(new HttpParam("is_default", isDefault));
        params.add(new HttpParam("mobile", mobile));
        params.add(new HttpParam("province", String.valueOf(province)));
        params.add(new HttpParam("tel", String.valueOf(tel)));
        params.add(new HttpParam("zipcode", zipcode));
        HttpUtils.post(ApiEndpoints.addressSaveUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(requestId, result);
                LogUtils.log("AddressController  ------>  save onSuccess ");
            }

            @Override
            public void onFailure(Exception exception, int responseCode, BaseBean result) {
                LogUtils.log("AddressController   ----->  save onFailure");
                notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 加载收货地址列表
     *
     * @param requestId
     */
    private void loadAddressList(final int requestId) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        // Sends only the common parameters, and the callback is typed BaseBean<List<AddressBean>>.
        HttpUtils.post(ApiEndpoints.addressListUrl, new HttpUtils.HttpCallback<BaseBean<List<AddressBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<AddressBean>> result) {
                deliver(requestId, result);
                LogUtils.log("AddressController   --->   onSuccess");
            }

            @Override
            public void onFailure(Exception e, int responseCode, BaseBean result) {
                LogUtils.log("AddressController   --->   onFailure");
                notifyListener(-1, result);
                // Unlike the other address requests, a list failure also makes the inherited
                // networkError view visible, after the listener has been notified.
                networkError.setVisibility(View.VISIBLE);
            }
        }, params);
    }
}
