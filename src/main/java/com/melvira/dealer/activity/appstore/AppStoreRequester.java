/*
 * Sends the app-store and shop-setting requests to the server and passes each reply back through
 * deliver or notifyListener. A caller invokes handle with a numeric action code and positional
 * arguments. handle casts those arguments and calls one private method, which builds the common
 * parameters plus its own form fields and posts them through HttpUtils. On success the reply goes
 * out under the same code, and on failure the error goes out under -1, so listeners tell failure
 * apart by that code. Order submission can chain a second request, the payment call, whose reply
 * arrives under 565 instead of 564.
 */
package com.melvira.dealer.activity.appstore;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.appstore.AppDetailsBean;
import com.melvira.dealer.bean.appstore.AppDetailsBuyRecordBean;
import com.melvira.dealer.bean.appstore.AppShareBean;
import com.melvira.dealer.bean.appstore.AppStoreListBean;
import com.melvira.dealer.bean.appstore.BuyRecordBean;
import com.melvira.dealer.bean.appstore.ConfirmOrderBean;
import com.melvira.dealer.bean.appstore.MallInfoBean;
import com.melvira.dealer.bean.appstore.MallIntroducedBean;
import com.melvira.dealer.bean.appstore.MyAppListBean;
import com.melvira.dealer.bean.appstore.SubmitOrderBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppStoreRequester extends BaseController{

    public AppStoreRequester(Context context) {
        super(context);
    }

    /**
     * Arguments must match, in count, order and type, what each case casts. A missing argument
     * throws ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException, both
     * before any request is sent. Codes not listed fall to default and do nothing.
     */
    @Override
    public void handle(int what, Object... params) {
        switch (what) {
            case 553: // 我的应用列表
                getMyAppList(what, (String) params[0], (String) params[1], (String) params[2]);
                break;
            case 552: // 应用商城列表
                getAppStoreList(what, (String) params[0], (String) params[1], (String) params[2]);
                break;
            case 562: // 应用购买记录
                getBuyRecords(what, (String) params[0]);
                break;
            case 561: // 应用详情
                getAppDetails(what, (String) params[0]);
                break;
            case 560: // 我的购买记录
                getBuyRecordPage(what, (String) params[0]);
                break;
            case 563: // 应用-提交订单页面
                getConfirmOrder(what, (String) params[0]);
                break;
            case 564: // 应用-提交订单
                submitOrder(what, (String) params[0], (String) params[1], (String) params[2], (String) params[3]);
                break;
            case 566: // 加载商店设置基本信息
                getMallInfo(what);
                break;
            case 567: // 应用-商店设置保存
                updateMallSettings(what, (String) params[0], (String) params[1], (String) params[2],
                        (String) params[3], (String) params[4], (String) params[5], (String) params[6]);
                break;
            case 568: // 微商更多设置- 加载
                loadStoreInfo(what);
                break;
            // Both codes run the same upload, and the code that started it is passed back on
            // success, so the caller sees which one it was.
            case 101:
            case 576:
                uploadPicture(what, (File) params[0]);
                break;
            case 569: // 微商更多设置- 保存
                // The cast of params[7] to a picture list is unchecked. A list of another element
                // type only fails when saveStoreInfo calls getPath on its entries.
                saveStoreInfo(what, (String) params[0], (String) params[1], (String) params[2],
                        (String) params[3], (String) params[4], (String) params[5], (String) params[6],
                        (List<PictureUploadBean>) params[7], (String) params[8]);
                break;
            case 577: // 应用分享信息
                getAppShare(what, (String) params[0]);
                break;
            default:
                break;
        }
    }

    /**
     * 应用分享信息
     */
    private void getAppShare(final int actionType, String appId) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("app_id", appId));

        // Posts "app_id" with the common parameters, and the callback is typed to read the reply
        // as AppShareBean.
        HttpUtils.post(ApiEndpoints.applicationShareInfoUrl, new HttpUtils.HttpCallback<BaseBean<AppShareBean>>() {
            @Override
            public void onSuccess(BaseBean<AppShareBean> result) {
                deliver(actionType, result);
            }

            @Override
            public void onFailure(Exception e,int code, BaseBean error) {
                deliver(-1, error);
            }
        }, params);
    }
    /**
     * 微商更多设置保存
     */
    private void saveStoreInfo(final int actionType, String store_logo, String store_name, String store_synopsis,
                               String store_business, String store_business_start_time, String store_tel,
                               String store_business_end_time, List<PictureUploadBean> pictures, String coordinates) {
        // Each store field is its own form entry. The logo goes under the bracketed name
        // store_logo[path], so it is sent as a path, like the gallery images below.
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("store_logo[path]", store_logo));
        params.add(new HttpUtils.HttpParam("store_name", store_name));
        params.add(new HttpUtils.HttpParam("store_synopsis", store_synopsis));
        params.add(new HttpUtils.HttpParam("store_business", store_business));
        params.add(new HttpUtils.HttpParam("store_business_start_time", store_business_start_time));
        params.add(new HttpUtils.HttpParam("store_tel", store_tel));
        params.add(new HttpUtils.HttpParam("store_business_end_time", store_business_end_time));
        // Each picture adds one more "store_imgs[][path]" entry, and the empty brackets mark a
        // list in form-field naming. Order is kept, and an empty list sends no image fields.
        // pictures and its entries must not be null, because getPath is called on each entry.
        for(int i=0; i<pictures.size(); i++) {
            params.add(new HttpUtils.HttpParam("store_imgs[][path]", pictures.get(i).getPath()));
        }
        params.add(new HttpUtils.HttpParam("coordinates", coordinates));

        HttpUtils.post(ApiEndpoints.mallsetSetTvSettingUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(actionType, result);
            }

            @Override
            public void onFailure(Exception e,int code, BaseBean error) {
                deliver(-1, error);
            }
        }, params);
    }

    /**
     * 上传图片
     */
    private void uploadPicture(final int actionType, File file) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // The file is sent as the form part named "upload", next to the common parameters. The
        // PictureUploadBean it returns is the same type saveStoreInfo reads paths from.
        HttpUtils.upload(ApiEndpoints.uploadUrl, new HttpUtils.HttpCallback<BaseBean<PictureUploadBean>>() {
            @Override
            public void onSuccess(BaseBean<PictureUploadBean> result) {
                deliver(actionType, result);
            }

            @Override
            public void onFailure(Exception e,int code, BaseBean error) {
                // Failure goes through notifyListener rather than deliver, still under -1.
                notifyListener(-1, error);
            }
        },"upload",file, params);

    }

    /**
     * 微商更多设置-加载
     */
    private void loadStoreInfo(final int actionType) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // Sends only the common parameters, and the callback is typed to read the reply as
        // MallIntroducedBean.
        HttpUtils.post(ApiEndpoints.mallsetGetTvSettingUrl, new HttpUtils.HttpCallback<BaseBean<MallIntroducedBean>>() {
            @Override
            public void onSuccess(BaseBean<MallIntroducedBean> result) {
                deliver(actionType, result);
            }

            @Override
            public void onFailure(Exception e,int code, BaseBean error) {
                deliver(-1, error);
            }
        }, params);
    }

    /**
     * Saves the shop settings. type, percent, limit_lowest and full_excuse are sent under
     * install_fee[...] names, so they arrive as members of one install_fee entry. The other three
     * are top-level fields.
     */
    private void updateMallSettings(final int actionType, String shop_name, String wap_domain,
                                    String increase_price, String type, String percent, String limit_lowest,
                                    String full_excuse) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("shop_name", shop_name));
        params.add(new HttpUtils.HttpParam("wap_domain", wap_domain));
        params.add(new HttpUtils.HttpParam("increase_price", increase_price));
        params.add(new HttpUtils.HttpParam("install_fee[type]", type));
        params.add(new HttpUtils.HttpParam("install_fee[percent]", percent));
        params.add(new HttpUtils.HttpParam("install_fee[limit_lowest]", limit_lowest));
        params.add(new HttpUtils.HttpParam("install_fee[full_excuse]", full_excuse));

        HttpUtils.post(ApiEndpoints.mallsetSaveUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(actionType, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean error) {
                deliver(-1, error);
            }
        }, params);
    }

    /**
     * Loads the current shop settings with the common parameters only, and takes no arguments of
     * its own.
     */
    private void getMallInfo(final int actionType) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        HttpUtils.post(ApiEndpoints.mallsetMallInfoUrl, new HttpUtils.HttpCallback<BaseBean<MallInfoBean>>() {
            @Override
            public void onSuccess(BaseBean<MallInfoBean> result) {
                deliver(actionType, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean error) {
                deliver(-1, error);
            }
        }, params);

    }

    /**
     * Creates an order and, when the reply says payment is needed, goes straight on to payOrder.
     * Example: if the result object has need_pay 1, payOrder(565, buy_sn) runs and nothing is
     * delivered under 564. If need_pay is 0, the SubmitOrderBean reply is delivered under 564. If
     * the result is an array, it is delivered untyped under 564.
     */
    private void submitOrder(final int actionType, String app_id, String buy_type, String address_id, String postscript) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("app_id", app_id));
        params.add(new HttpUtils.HttpParam("buy_type", buy_type));
        params.add(new HttpUtils.HttpParam("address_id", address_id));
        params.add(new HttpUtils.HttpParam("postscript", postscript));
        // The reply is read as a raw string because its "result" can be an object or an array, and
        // the Gson target type must be chosen before binding.
        HttpUtils.post(ApiEndpoints.applicationCreateOrderUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    Object json = object.get("result");
                    // Re-tokenizing the text of "result" yields a JSONObject or a JSONArray, and
                    // that picks the branch below.
                    Object res = new JSONTokener(json.toString()).nextValue();
                    BaseBean baseBean = null;
                    Gson gson = new Gson();
                    if (res instanceof JSONObject) {
                        baseBean = gson.fromJson(result, new TypeToken<BaseBean<SubmitOrderBean>>(){}.getType());

                        // This cast holds because the TypeToken above binds the result as
                        // SubmitOrderBean.
                        SubmitOrderBean bean = (SubmitOrderBean) baseBean.getResult();
                        int need_pay = bean.getNeed_pay();
                        if(need_pay == 1) { // 需要支付
                            // 565 is fixed here rather than taken from actionType, so listeners
                            // get the payment reply under its own code.
                            payOrder(565, bean.getBuy_sn());
                        } else { // 无需支付
                            deliver(actionType, baseBean);
                        }
                    } else if (res instanceof JSONArray) {
                        // An array result carries no order fields, so it is bound to a plain
                        // BaseBean and its result is not a SubmitOrderBean.
                        baseBean = gson.fromJson(result, new TypeToken<BaseBean>(){}.getType());
                        deliver(actionType, baseBean);
                    }

                } catch (JSONException e) {
                    // A malformed body or a missing "result" key ends here and is delivered as -1.
                    // Gson parse errors are runtime exceptions and are not caught.
                    e.printStackTrace();
                    deliver(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean error) {
                deliver(-1, error);
            }
        }, params);
    }

    /**
     * Requests payment data for an order serial; in this class it is called only from submitOrder.
     * The return value of addCommonParams is not used here, so this relies on that method adding
     * to the list it is given.
     */
    private void payOrder(final int actionType, String buy_sn) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("buy_sn", buy_sn));
        HttpUtils.post(ApiEndpoints.applicationPayUrl, new HttpUtils.HttpCallback<BaseBean<PayBean>>() {
            @Override
            public void onSuccess(BaseBean<PayBean> result) {
                deliver(actionType, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean error) {
                // Failure is sent through notifyListener under -1, as in uploadPicture.
                notifyListener(-1, error);
            }
        }, params);
    }

    /**
     * Loads the confirm-order page data for one item, sent as "id".
     */
    private void getConfirmOrder(final int actionType, String id) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.applicationAppConfirmUrl, new HttpUtils.HttpCallback<BaseBean<ConfirmOrderBean>>() {
            @Override
            public void onSuccess(BaseBean<ConfirmOrderBean> result) {
                deliver(actionType, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean error) {
                deliver(-1, error);
            }
        }, params);
    }

    /**
     * Fetches the purchase records of one app, keyed by "app_id". getBuyRecordPage, by contrast,
     * pages through records without an app id.
     */
    private void getBuyRecords(final int actionType, String app_id) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("app_id", app_id));

        HttpUtils.post(ApiEndpoints.applicationBuyRecordUrl, new HttpUtils.HttpCallback<BaseBean<AppDetailsBuyRecordBean>>() {
            @Override
            public void onSuccess(BaseBean<AppDetailsBuyRecordBean> result) {
                deliver(actionType, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean error) {
                deliver(-1, error);
            }
        }, params);
    }

    /**
     * The reply's result is bound as a list of AppDetailsBean rather than a single object, so
     * listeners read the details from its elements.
     */
    private void getAppDetails(final int actionType, String id) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.applicationAppInfoUrl, new HttpUtils.HttpCallback<BaseBean<List<AppDetailsBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<AppDetailsBean>> result) {
                deliver(actionType, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean error) {
                deliver(-1, error);
            }
        }, params);
    }

    /**
     * page is the page number as a string, sent as "page".
     */
    private void getBuyRecordPage(final int actionType, String page) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.applicationMyBuyRecordUrl, new HttpUtils.HttpCallback<BaseBean<BuyRecordBean>>() {
            @Override
            public void onSuccess(BaseBean<BuyRecordBean> result) {
                deliver(actionType, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean error) {
                deliver(-1, error);
            }
        }, params);
    }

    /**
     * Sends the title filter and the page; key is not sent.
     */
    private void getMyAppList(final int actionType, String title, String key,String page) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("title", title));
        params.add(new HttpUtils.HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.applicationMyAppListUrl, new HttpUtils.HttpCallback<BaseBean<MyAppListBean>>() {
            @Override
            public void onSuccess(BaseBean<MyAppListBean> result) {
                deliver(actionType, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean error) {
                deliver(-1, error);
            }
        }, params);
    }

    /**
     * Uses the same object-or-array check as submitOrder. An object result is bound to
     * AppStoreListBean and an array to a plain BaseBean, and both go out under actionType.
     * Listeners must therefore check the result's type before casting it.
     */
    private void getAppStoreList(final int actionType, String title, String key, String page) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("title", title));
        params.add(new HttpUtils.HttpParam("page", page));

        HttpUtils.post(ApiEndpoints.applicationAppListUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    Object json = object.get("result");
                    Object res = new JSONTokener(json.toString()).nextValue();
                    BaseBean baseBean = null;
                    Gson gson = new Gson();
                    if (res instanceof JSONObject) {
                        baseBean = gson.fromJson(result, new TypeToken<BaseBean<AppStoreListBean>>(){}.getType());
                        deliver(actionType, baseBean);
                    } else if (res instanceof JSONArray) {
                        baseBean = gson.fromJson(result, new TypeToken<BaseBean>(){}.getType());
                        deliver(actionType, baseBean);
                    }

                } catch (JSONException e) {
                    // Parse failures are logged and delivered as -1.
                    e.printStackTrace();
                    deliver(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean error) {
                deliver(-1, error);
            }
        }, params);
    }
}
