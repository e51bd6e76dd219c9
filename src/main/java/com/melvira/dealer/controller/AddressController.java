/*
 * Manages logistics addresses: it loads the list, saves an entry, deletes one and marks one as the
 * main address. Each operation posts the common parameters plus its own fields through
 * HttpUtils.post. Every success goes to deliver with the request code. Save reads its reply as raw
 * text and picks the Gson type from the shape of result. Failures are reported in different ways
 * per operation, so callers must listen on both deliver and notifyListener.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.IdBean;
import com.melvira.dealer.bean.LogisticsBean;
import com.melvira.dealer.config.ApiEndpoints;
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

public class AddressController extends BaseController {

    public AddressController(Context context) {
        super(context);
    }

    /**
     * Also stores the given class in the inherited entityClass field.
     */
    public AddressController(Context context, Class entityClass) {
        super(context);
        this.entityClass = entityClass;
    }

    /**
     * Code 5 loads the list. Code 6 saves, with params[0..4] as address, contact person, id, phone
     * and default flag, in that order. Code 7 deletes the id in params[0], and code 264 marks
     * params[0] as main. Other codes do nothing.
     */
    @Override
    public void handle(int requestCode, Object... params) {
        switch (requestCode) {
            case 5:
                this.loadLogistics(requestCode);
                return;
            case 6:
                this.saveAddress(requestCode, (String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4]);
                return;
            case 7:
                this.removeAddress(requestCode, (String) params[0]);
                return;
            case 264:
                this.setMainAddress(requestCode, (String) params[0]);
            default:
        }
    }

    /**
     * Posts the chosen entry's id to the set-main endpoint and delivers the plain BaseBean reply.
     */
    private void setMainAddress(final int requestCode, String companyAddrId) {
        List paramList = this.addCommonParams(new ArrayList());
        paramList.add(new HttpUtils.HttpParam("id", companyAddrId));
        HttpUtils.post(ApiEndpoints.logisticsSetMainUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                AddressController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean bean) {
                // setMainAddress reports failure through deliver with the error code, while the other
                // requests here use notifyListener.
                AddressController.this.deliver(code, bean);
            }
        }, paramList);
    }

    /**
     * Posts the address id for deletion. A success delivers the plain BaseBean with the request
     * code.
     */
    private void removeAddress(final int requestCode, String addressId) {
        List paramList = this.addCommonParams(new ArrayList());
        paramList.add(new HttpUtils.HttpParam("id", addressId));
        HttpUtils.post(ApiEndpoints.logisticsDelUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                AddressController.this.deliver(requestCode, result);
            }

            // This failure always reports -1 instead of the server's code, though it still passes
            // the bean along.
            @Override
            public void onFailure(Exception e, int code, BaseBean bean) {
                AddressController.this.notifyListener(-1, bean);
            }
        }, paramList);
    }

    /**
     * Argument names differ from the posted keys: address is sent as company, person as contacts,
     * and defaultStr as is_default.
     */
    private void saveAddress(final int requestCode, String address, String person, String id, String phone, String defaultStr) {
        List paramList = this.addCommonParams(new ArrayList());
        paramList.add(new HttpUtils.HttpParam("company", address));
        paramList.add(new HttpUtils.HttpParam("contacts", person));
        paramList.add(new HttpUtils.HttpParam("id", id));
        paramList.add(new HttpUtils.HttpParam("phone", phone));
        paramList.add(new HttpUtils.HttpParam("is_default", defaultStr));
        HttpUtils.post(ApiEndpoints.logisticsSaveUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A missing "result" key throws JSONException, which is reported under -1.
                    Object result = jsonObject.get("result");
                    // Parse according to whether "result" is an object or an array
                    JSONTokener tokener = new JSONTokener(result.toString());
                    Object jsonObj = tokener.nextValue();
                    Gson gson = new Gson();
                    // An object result is read as BaseBean<IdBean>. An array result, empty or not,
                    // is read as a plain BaseBean. Any other value delivers nothing.
                    if (jsonObj instanceof JSONObject) {
                        BaseBean bean = gson.fromJson(res, (new TypeToken<BaseBean<IdBean>>() {
                        }).getType());
                        AddressController.this.deliver(requestCode, bean);
                    } else if (jsonObj instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(res, (new TypeToken<BaseBean>() {
                        }).getType());
                        AddressController.this.deliver(requestCode, bean);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // A parse error goes through notifyListener with -1 and no bean, not through
                    // deliver.
                    AddressController.this.notifyListener(-1, null);
                }

            }

            // Unlike delete, this passes the server's own failure code to notifyListener.
            @Override
            public void onFailure(Exception e, int code, BaseBean bean) {
                AddressController.this.notifyListener(code, bean);
            }
        }, paramList);
    }

    /**
     * Posts only the common parameters and expects a list of LogisticsBean. Failures pass the
     * server code to notifyListener.
     */
    private void loadLogistics(final int requestCode) {
        List paramList = this.addCommonParams(new ArrayList());
        HttpUtils.post(ApiEndpoints.logisticsUrl, new HttpUtils.HttpCallback<BaseBean<List<LogisticsBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<LogisticsBean>> result) {
                AddressController.this.deliver(requestCode, result);
                // The log line runs only after deliver has returned.
                LogUtils.log("LogisticsController   ---->   onSuccess ");
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean bean) {
                AddressController.this.notifyListener(code, bean);
            }
        }, paramList);
    }
}
