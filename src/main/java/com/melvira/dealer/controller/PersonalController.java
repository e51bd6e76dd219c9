/*
 * Handles account requests: profile info, nickname and portrait updates, picture upload, follow
 * and fan lists, a like toggle, audit checking, device binding, equity, order-tab counts and
 * pay-password checks. handle maps each request code to one private loader. The loader posts the
 * common params plus its own fields through HttpUtils and passes the parsed bean to deliver or
 * notifyListener when the asynchronous callback fires. Failure reporting varies: some loaders
 * notify with -1, some deliver with -1, two deliver with the status from onFailure, and
 * verifyPayPassword keeps the original code. checkAudit delivers nothing on success and writes a
 * flag to the inherited prefs instead.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CheckAuditBean;
import com.melvira.dealer.bean.InformationLikesBean;
import com.melvira.dealer.bean.MineBean;
import com.melvira.dealer.bean.MineFansBean;
import com.melvira.dealer.bean.MineFollowBean;
import com.melvira.dealer.bean.PersonalInfoBean;
import com.melvira.dealer.bean.PersonalNameBean;
import com.melvira.dealer.bean.PersonalPortraitBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.black.EquityBean;
import com.melvira.dealer.bean.ordermanager.OrderManagerTabCountBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PersonalController extends BaseController {

    /**
     * Keeps entityClass in the inherited field; nothing in this class reads it.
     */
    public PersonalController(Context context, Class entityClass) {
        super(context);
        this.entityClass = entityClass;
    }

    public PersonalController(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestCode, Object... params) {
        // Codes are matched only within this switch, so 273 here means tab counts even though
        // InformationController maps 273 to like details. Unknown codes are dropped silently. Code
        // 150 expects a File, 311 two Strings and 661 three Strings. Codes 279, 289, 277, 278,
        // 296, 774 and 273 take no params.
        switch (requestCode) {
            case 279:
                loadPersonalInfo(requestCode);
                break;
            case 150:
                uploadPicture(requestCode, (File) params[0]);
                break;
            case 288:
                updateNickname(requestCode, (String) params[0]);
                break;
            case 289:
                loadMine(requestCode);
                break;
            case 281:
                updatePortrait(requestCode, (String) params[0]);
                break;
            case 277:
                loadFollows(requestCode);
                break;
            case 278:
                loadFans(requestCode);
                break;
            case 296:
                checkAudit(requestCode);
                break;
            case 311:
                bindDevice(requestCode, (String) params[0], (String) params[1]);
                break;
            case 275:
                loadInformationLikes(requestCode, (String) params[0]);
                break;
            case 774:
                loadEquity(requestCode);
                break;
            case 661:
                verifyPayPassword(requestCode, (String) params[0], (String) params[1], (String) params[2]);
                break;
            case 273:
                loadOrderTabCounts(requestCode);
                break;
        }
    }

    private void loadOrderTabCounts(final int requestCode) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        HttpUtils.post(ApiEndpoints.manageOrdersTabUrl, new HttpUtils.HttpCallback<BaseBean<OrderManagerTabCountBean>>() {
            @Override
            public void onSuccess(BaseBean<OrderManagerTabCountBean> result) {
                PersonalController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                // The status from the failed call is used as the request code, so this failure
                // arrives under that status value rather than under 273.
                PersonalController.this.deliver(status, result);
            }
        }, params);
    }

    private void loadEquity(final int requestCode) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        HttpUtils.post(ApiEndpoints.commBcUrl, new HttpUtils.HttpCallback<BaseBean<EquityBean>>() {
            @Override
            public void onSuccess(BaseBean<EquityBean> result) {
                PersonalController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                // As with tab counts, a failure arrives under the status value instead of 774.
                PersonalController.this.deliver(status, result);
            }
        }, params);
    }

    private void bindDevice(final int requestCode, String client, String meid) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        // client and meid go out as "bindClient" and "bindMeid", in the order handle passes them
        // for code 311.
        params.add(new HttpUtils.HttpParam("bindClient", client));
        params.add(new HttpUtils.HttpParam("bindMeid", meid));
        HttpUtils.post(ApiEndpoints.hardwareBindInitUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                PersonalController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                // Unlike most loaders here, a failure goes through deliver rather than
                // notifyListener, with -1 as the code.
                PersonalController.this.deliver(-1, result);
            }
        }, params);

    }

    private void checkAudit(final int requestCode) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        HttpUtils.post(ApiEndpoints.commCheckActiveUrl, new HttpUtils.HttpCallback<BaseBean<CheckAuditBean>>() {
            @Override
            public void onSuccess(BaseBean<CheckAuditBean> result) {
                // Success never reaches the listener. The flag is saved only when the reply status
                // equals BaseBean.SUCCESS and active is exactly 1. Any other active value leaves
                // an earlier flag in place, since nothing here clears it. Failures still reach the
                // listener through deliver with -1.
                if (result.getStatus() == BaseBean.SUCCESS) {
                    if (result.getResult().getActive() == 1) {
                        prefs.saveFlag(PrefKeys.activeAudit);
                    }
                }

            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                PersonalController.this.deliver(-1, result);
            }
        }, params);
    }

    private void loadMine(final int requestCode) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        HttpUtils.post(ApiEndpoints.accountHomeUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String result;
                try {
                    // Uses the same shape test as the like loaders. "result" is read as text and
                    // re-parsed with JSONTokener. An object is decoded from the full response as
                    // BaseBean<MineBean>, an array as a plain BaseBean, and any other value
                    // delivers nothing. A missing "result" key leads to notifyListener(-1, null).
                    result = new JSONObject(response).getString("result");
                    Object json = new JSONTokener(result.toString()).nextValue();

                    Gson gson = new Gson();
                    if (json instanceof JSONObject) {
                        BaseBean bean = gson.fromJson(response, new TypeToken<BaseBean<MineBean>>() {
                        }.getType());
                        deliver(requestCode, bean);
                    } else if (json instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(response, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestCode, bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    PersonalController.this.notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                PersonalController.this.notifyListener(-1, result);
            }
        }, params);
    }

    private void updateNickname(final int requestCode, String nickname) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpUtils.HttpParam("nickname", nickname));
        HttpUtils.post(ApiEndpoints.accountNicknameUrl, new HttpUtils.HttpCallback<BaseBean<PersonalNameBean>>() {
            @Override
            public void onSuccess(BaseBean<PersonalNameBean> result) {
                PersonalController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                PersonalController.this.notifyListener(-1, result);
            }
        }, params);
    }

    private void updatePortrait(final int requestCode, String protrait) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        // The argument spelled protrait is posted under the key "portrait" as a String, so no
        // image file is sent here; code 150 is the path that uploads a File.
        params.add(new HttpUtils.HttpParam("portrait", protrait));
        HttpUtils.post(ApiEndpoints.accountPortraitUrl, new HttpUtils.HttpCallback<BaseBean<PersonalPortraitBean>>() {
            @Override
            public void onSuccess(BaseBean<PersonalPortraitBean> result) {
                PersonalController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                PersonalController.this.notifyListener(-1, result);
            }
        }, params);
    }

    private void verifyPayPassword(final int requestCode, String paysn, String type, String pwd) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        // paysn, type and pwd are taken in handle's order for code 661.
        params.add(new HttpUtils.HttpParam("paysn", paysn));
        params.add(new HttpUtils.HttpParam("type", type));
        params.add(new HttpUtils.HttpParam("pwd", pwd));
        // The reply payload is typed as String. Success and failure both call deliver with the
        // same requestCode, so the listener can only tell them apart by the bean it receives.
        HttpUtils.post(ApiEndpoints.paymentPasswordUrl, new HttpUtils.HttpCallback<BaseBean<String>>() {
            @Override
            public void onSuccess(BaseBean<String> result) {
                PersonalController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                PersonalController.this.deliver(requestCode, result);
            }
        }, params);
    }

    private void uploadPicture(final int requestCode, File file) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        // Uses HttpUtils.upload rather than post. The File is passed together with the name
        // "upload" and the common params, and the reply is decoded as BaseBean<PictureUploadBean>.
        HttpUtils.upload(ApiEndpoints.uploadUrl
                , new HttpUtils.HttpCallback<BaseBean<PictureUploadBean>>() {
                    @Override
                    public void onSuccess(BaseBean<PictureUploadBean> result) {
                        PersonalController.this.deliver(requestCode, result);
                    }

                    @Override
                    public void onFailure(Exception e, int status, BaseBean result) {
                        LogUtils.log("uploadHandler     --->    onFailure");
                        PersonalController.this.notifyListener(-1, result);
                    }
                }, "upload", file, params);
    }


    private void loadPersonalInfo(final int requestCode) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        HttpUtils.post(ApiEndpoints.accountGetInfoUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String result;
                try {
                    // Decodes like loadMine but with PersonalInfoBean as the object payload. For
                    // example, "result":{...} gives BaseBean<PersonalInfoBean> under code 279,
                    // while "result":[] gives a plain BaseBean under the same code.
                    result = new JSONObject(response).getString("result");
                    Object json = new JSONTokener(result.toString()).nextValue();

                    Gson gson = new Gson();
                    if (json instanceof JSONObject) {
                        BaseBean bean = gson.fromJson(response, new TypeToken<BaseBean<PersonalInfoBean>>() {
                        }.getType());
                        deliver(requestCode, bean);
                    } else if (json instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(response, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestCode, bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    PersonalController.this.notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                PersonalController.this.notifyListener(-1, result);
            }
        }, params);
    }

    private void loadInformationLikes(final int requestCode, String id) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpUtils.HttpParam("id", id));
        // Matches InformationController.loadInformationLikes: same endpoint, same "id" field and
        // same object-or-array decoding, but reached here through code 275 instead of 145.
        HttpUtils.post(ApiEndpoints.followToggleDealerUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String result;
                try {
                    result = new JSONObject(response).getString("result");
                    Object json = new JSONTokener(result.toString()).nextValue();

                    Gson gson = new Gson();
                    if (json instanceof JSONObject) {
                        BaseBean bean = gson.fromJson(response, new TypeToken<BaseBean<InformationLikesBean>>() {
                        }.getType());
                        deliver(requestCode, bean);
                    } else if (json instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(response, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestCode, bean);
                    }
                } catch (JSONException e) {
                    // A parse error sends -1 with a null bean, while the failure callback below
                    // passes on the BaseBean it received.
                    e.printStackTrace();
                    PersonalController.this.notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                PersonalController.this.notifyListener(-1, result);
            }
        }, params);
    }

    private void loadFans(final int requestCode) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        // HttpUtils decodes the list reply directly, with no check on the shape of "result" like
        // the one the JSON-parsing loaders make.
        HttpUtils.post(ApiEndpoints.followFansUrl, new HttpUtils.HttpCallback<BaseBean<List<MineFansBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<MineFansBean>> result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                PersonalController.this.notifyListener(-1, result);
            }
        }, params);
    }

    private void loadFollows(final int requestCode) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        // Mirrors loadFans, using followMyUrl and MineFollowBean items. Both send only the common
        // params, so neither list request carries a page field.
        HttpUtils.post(ApiEndpoints.followMyUrl, new HttpUtils.HttpCallback<BaseBean<List<MineFollowBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<MineFollowBean>> result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                PersonalController.this.notifyListener(-1, result);
            }
        }, params);
    }
}
