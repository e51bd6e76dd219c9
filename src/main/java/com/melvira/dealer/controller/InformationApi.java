/*
 * Maps integer request codes to HTTP calls for information, brand, recruitment, advertising,
 * store-audit and image-upload requests. A caller invokes handle with a code and positional
 * values. handle casts the values and dispatches to one private method, which builds a parameter
 * list, posts it through HttpUtils and passes the parsed reply to deliver or notifyListener, both
 * inherited from BaseController. Each callback keeps its request code, so the listener can match a
 * success to its request, while every failure path reports -1 instead. Two loaders take the reply
 * as a raw string and pick the Gson target type from the shape of its "result" field.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvira.dealer.MyApp;
import com.melvira.dealer.activity.AdvertisingActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.DiscoverBrandsBean;
import com.melvira.dealer.bean.InformationAdvertisingBean;
import com.melvira.dealer.bean.InformationBean;
import com.melvira.dealer.bean.InformationBrandsBean;
import com.melvira.dealer.bean.InformationReruitmentBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.RegisterFindDatasBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.AppVersionUtils;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpParam;
import com.melvira.dealer.utils.LogUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 资讯接口
 */

public class InformationApi extends BaseController {
    public InformationApi(Context context) {
        super(context);
    }

    /**
     * Also stores the given class in the inherited entityClass field; none of the methods shown
     * here read it.
     */
    public InformationApi(Context context, Class entityClass) {
        super(context);
        this.entityClass = entityClass;
    }

    /**
     * values are positional and cast without checks, so a missing entry or wrong type throws
     * ArrayIndexOutOfBoundsException or ClassCastException in the caller. A code with no case does
     * nothing.
     */
    @Override
    public void handle(final int requestCode, Object... values) {
        switch (requestCode) {
            case 97: {
                //加载资讯数据
                loadInformationData(requestCode);
            }
            break;
            case 137:{
                String token = (String) values[0];
                loadInformationByToken(requestCode,token);
            }
            break;
            // Expects exactly fifteen strings in this order: indexes 0 to 9 are the store fields
            // ending with token, and 10 to 14 are the contact name and four image values. They are
            // forwarded to submitStoreAudit in the same order.
            case 32:{
                String address = (String)values[0];
                String area = (String)values[1];
                String audit = (String)values[2];
                String city = (String)values[3];
                String entityName = (String)values[4];
                String entitySale = (String)values[5];
                String license = (String)values[6];
                String province = (String)values[7];
                String storeImg = (String)values[8];
                String token = (String)values[9];

                String contactName = (String)values[10];
                String legalPersonFileImg = (String)values[11];
                String storeInsideImg = (String)values[12];
                String businessCardImg = (String)values[13];
                String qrCodeImg = (String)values[14];
                submitStoreAudit(requestCode,address,area,audit,city,entityName,entitySale,license,province,storeImg,token,
                        contactName,legalPersonFileImg,storeInsideImg,businessCardImg,qrCodeImg);

            }
            break;
            // Six codes share one upload path and values[0] must be a File. The code is passed
            // back on success, so the listener can tell which of these uploads finished.
            case 24:
            case 25:
            case 401:
            case 402:
            case 403:
            case 404:
            {
                File file = (File)values[0];
                uploadImage(requestCode,file);
            }
            break;

            case 120:{
                loadAdvertisingDetail(requestCode,(String)values[0]);
            }
            break;
            case 121:{
                String id = (String)values[0];
                String name = (String)values[1];
                String tel = (String)values[2];
                // Generic types are erased at runtime, so this cast accepts any List, and a list
                // of another element type fails only when submitAdvertisingExts reads an element.
                List<AdvertisingActivity.FieldValue> list = (List<AdvertisingActivity.FieldValue>)values[3];
                submitAdvertisingExts(requestCode,id,name,tel,list);
            }
            break;
            case 119:{
                loadInformationBrands(requestCode);
            }
            break;

            case 132:{
                loadRecruitments(requestCode);
            }
            break;
            case 292:{
                loadRegisterFindDatas(requestCode);
            }
            break;
            // There is no break after this case; control runs into the empty default, which has no
            // effect.
            case 293:{
                String index = (String)values[0];
                loadDiscoverBrands(requestCode,index);
            }
            default:
        }
    }

    /**
     * Sends index with the common parameters to followUrl. Unlike most loaders here, a success
     * goes straight to notifyListener with the request code rather than through deliver.
     */
    private void loadDiscoverBrands(final int requestCode,String index){
        List<HttpParam> params =  addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("index",index));
        HttpUtils.post(ApiEndpoints.followUrl, new HttpUtils.HttpCallback<BaseBean<List<DiscoverBrandsBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<DiscoverBrandsBean>> baseBean) {
                notifyListener(requestCode, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        },params);
    }

    /**
     * Posts only the common parameters. As in loadDiscoverBrands, a success goes to notifyListener
     * directly, not through deliver.
     */
    private void loadRegisterFindDatas(final int requestCode){
        List<HttpParam> params =  addCommonParams(new ArrayList<HttpParam>());
        HttpUtils.post(ApiEndpoints.registerFindDataAltUrl, new HttpUtils.HttpCallback<BaseBean<RegisterFindDatasBean>>() {
            @Override
            public void onSuccess(BaseBean<RegisterFindDatasBean> baseBean) {
                notifyListener(requestCode, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        },params);
    }

    /**
     * Posts only the common parameters and lets HttpUtils parse the reply into a list of
     * InformationReruitmentBean before it is delivered under the request code.
     */
    private void loadRecruitments(final int requestCode){
        List<HttpParam> params =  addCommonParams(new ArrayList<HttpParam>());
        HttpUtils.post(ApiEndpoints.informationJobUrl, new HttpUtils.HttpCallback<BaseBean<List<InformationReruitmentBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<InformationReruitmentBean>> baseBean) {
                deliver(requestCode, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        },params);
    }

    /**
     * 提交扩展字段的名称与内容
     */
    private void submitAdvertisingExts(final int requestCode,String id,String name,String tel,List<AdvertisingActivity.FieldValue> list){
        List<HttpParam> params =  addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id",id));
        LogUtils.log(id);
        params.add(new HttpParam("name",name));
        LogUtils.log(name);
        params.add(new HttpParam("tel",tel));
        LogUtils.log(tel);
        // Each extension field becomes a pair of bracket-indexed keys. For the second entry (i =
        // 1) the pair is exts[1][name] and exts[1][val], so the list order is kept in the request.
        // An empty list sends only id, name and tel after the common parameters.
        for(int i = 0 ;i<list.size(); i++){
            AdvertisingActivity.FieldValue value = list.get(i);
            String keyName = "exts[{i}][name]";
            String keyValue = "exts[{i}][val]";
            keyName = keyName.replace("{i}",i+"");
            keyValue = keyValue.replace("{i}",i+"");
            params.add(new HttpParam(keyName,value.getFieldName()));
            params.add(new HttpParam(keyValue,value.getFieldValue()));
        }
        HttpUtils.post(ApiEndpoints.adSubmitUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                deliver(requestCode, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        },params);
    }


    /**
     * 获取广告详情
     */
    private void loadAdvertisingDetail(final int requestCode,String id){
        // The callback is typed String so the reply can be inspected before a Gson type is chosen.
        List<HttpParam> params =  addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id",id));
        HttpUtils.post(ApiEndpoints.adInfoUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The shape of "result" decides how the reply is read. An object gives a typed
                // bean, an array gives an untyped BaseBean, and anything else delivers nothing. A
                // missing "result" throws JSONException, which is printed and reported to the
                // listener under code -1.
                try {
                    JSONObject jsonObject  = new JSONObject(s);
                    Object object = jsonObject.get("result");
                    // The value of "result" is turned back into text and parsed again with
                    // JSONTokener, so its type is read from the text itself; {"result":{}} gives a
                    // JSONObject and {"result":[]} a JSONArray.
                    JSONTokener jsonTokener = new JSONTokener(object.toString());
                    Object jsonObj = jsonTokener.nextValue();
                    Gson gson = new Gson();
                    if(jsonObj instanceof JSONObject){
                        Type type = new TypeToken<BaseBean<InformationAdvertisingBean>>(){}.getType();
                        // Gson parses the whole reply s, not just "result", so the BaseBean
                        // wrapper fields come from the top level of the response.
                        BaseBean baseBean = gson.fromJson(s,type);
                        deliver(requestCode,baseBean);
                    }else if(jsonObj instanceof JSONArray){
                        Type type = new TypeToken<BaseBean>(){}.getType();
                        BaseBean baseBean = gson.fromJson(s,type);
                        deliver(requestCode,baseBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyListener(-1, null);
                }

            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                 notifyListener(-1, baseBean);
            }
        },params);
    }


    /**
     * Posts only the common parameters to informationZonesUrl and delivers the reply parsed as
     * BaseBean<InformationBrandsBean>.
     */
    private void loadInformationBrands(final int requestCode){
        List<HttpParam> params =  addCommonParams(new ArrayList<HttpParam>());
        HttpUtils.post(ApiEndpoints.informationZonesUrl, new HttpUtils.HttpCallback<BaseBean<InformationBrandsBean>>() {
            @Override
            public void onSuccess(BaseBean<InformationBrandsBean> baseBean) {
                deliver(requestCode, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        },params);
    }

    private void loadInformationData(final int requestCode){
        LogUtils.log("loadInformationData");
        List<HttpParam> params =  addCommonParams(new ArrayList<HttpParam>());
        // Reads the reply as a raw string for the same reason as loadAdvertisingDetail: the type
        // of "result" decides which bean is built.
        HttpUtils.post(ApiEndpoints.registerFindDataUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject  = new JSONObject(s);
                    Object object = jsonObject.get("result");
                    JSONTokener jsonTokener = new JSONTokener(object.toString());
                    Object jsonObj = jsonTokener.nextValue();
                    Gson gson = new Gson();
                    // An object result yields BaseBean<InformationBean>, and an array result
                    // yields an untyped BaseBean. Any other result, such as a plain string,
                    // delivers nothing, and a missing "result" is reported under -1 with a null
                    // bean.
                    if(jsonObj instanceof JSONObject){
                        Type type = new TypeToken<BaseBean<InformationBean>>(){}.getType();
                        BaseBean baseBean = gson.fromJson(s,type);
                        deliver(requestCode,baseBean);
                    }else if(jsonObj instanceof JSONArray){
                        Type type = new TypeToken<BaseBean>(){}.getType();
                        BaseBean baseBean = gson.fromJson(s,type);
                        deliver(requestCode,baseBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyListener(-1, null);
                }

            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                // The listener is notified before the failure is logged, so the log line comes
                // after the listener has run when notifyListener calls it directly.
                notifyListener(-1, baseBean);
                LogUtils.log("onFailure");
            }
        },params);
    }

    /**
     * Builds token, version and client itself instead of calling addCommonParams. It then posts to
     * the same registerFindDataUrl as loadInformationData but lets HttpUtils parse straight into
     * BaseBean<InformationBean>, so an array result gets no special handling here.
     */
    private void loadInformationByToken(final int requestCode,String token){
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("token",token));
        // The version is the app's version code from MyApp.appContext, sent as a decimal string.
        params.add(new HttpParam("version",AppVersionUtils.getVersionCode(MyApp.appContext)+""));
        params.add(new HttpParam("client", "1"));
        HttpUtils.post(ApiEndpoints.registerFindDataUrl, new HttpUtils.HttpCallback<BaseBean<InformationBean>>() {
            @Override
            public void onSuccess(BaseBean<InformationBean> baseBean) {
                deliver(requestCode, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        },params);
    }

    /**
     * 申请提交
     */
    private void submitStoreAudit(final int requestCode, String address,String area,String audit,String city,String entityName,
                                  String entitySale,String license,String province,String storeImg,String token,String contactName,
                                  String legalPersonFileImg,String  storeInsideImg,String  businessCardImg,String qrCodeImg){
        // The token, version and client parameters are built by hand as in loadInformationByToken.
        // The keys below are sent exactly as written and mix camelCase and snake_case, so renaming
        // any of them changes the request the endpoint receives.
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("token",token));
        params.add(new HttpParam("version",AppVersionUtils.getVersionCode(MyApp.appContext)+""));
        params.add(new HttpParam("client", "1"));
        params.add(new HttpParam("address",address));
        params.add(new HttpParam("area",area));
        params.add(new HttpParam("audit",audit));
        params.add(new HttpParam("city",city));
        params.add(new HttpParam("entityName",entityName));
        params.add(new HttpParam("entitySale",entitySale));
        params.add(new HttpParam("license",license));
        params.add(new HttpParam("province",province));
        params.add(new HttpParam("storeImg",storeImg));
        params.add(new HttpParam("contactName",contactName));
        params.add(new HttpParam("legal_person_fileImg",legalPersonFileImg));
        params.add(new HttpParam("store_inside_img",storeInsideImg));
        params.add(new HttpParam("business_card_img",businessCardImg));
        params.add(new HttpParam("qr_code_img",qrCodeImg));
        HttpUtils.post(ApiEndpoints.registerAuthDataUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                deliver(requestCode, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        },params);
    }

    /**
     * Sends the file through HttpUtils.upload with the label "upload" and the common parameters.
     * The reply is parsed into BaseBean<PictureUploadBean> and delivered under the request code.
     */
    private void uploadImage(final int requestCode, File file){
        List<HttpParam> params =  addCommonParams(new ArrayList<HttpParam>());
        HttpUtils.upload(ApiEndpoints.uploadUrl, new HttpUtils.HttpCallback<BaseBean<PictureUploadBean>>() {
            @Override
            public void onSuccess(BaseBean<PictureUploadBean> baseBean) {
                deliver(requestCode, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        },"upload",file,params);
    }
}
