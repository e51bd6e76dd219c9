/*
 * Starts up the application's services when the process begins. Push registration runs in every
 * process; the screen width, shared context, config, IM, video directories, location, leak
 * watching and photo picker are set up only after the process is confirmed as the main one. The
 * location listener stores the coordinates and region names from a successful fix in preferences,
 * looking up a province id in the bundled region.json, and then stops updates. When the IM user
 * signature expires, the status listener marks IM logged out and asks the server for fresh IM
 * credentials with the stored token before logging in again.
 */
package com.melvira.dealer;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.AppVersionUtils;
import com.melvira.dealer.utils.ConfigManager;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.utils.SpUtils;
import com.funny.addworddemo.config.AddWordConfig;
import com.mob.MobApplication;
import com.mob.MobSDK;
import com.zenvidex.imlib.ImManager;
import com.zenvidex.imlib.util.ImHelper;
import com.zenvidex.paylib.ContextHolder;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.imsdk.TIMUserStatusListener;
import com.werb.pickphotoview.util.PickPhotoConfig;
import com.werb.pickphotoview.util.PickPhotoHelper;
import com.zero.smallvideorecord.DeviceUtils;
import com.zero.smallvideorecord.VideoRecordConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApp extends MobApplication {
    /**
     * Set only in the main process; other processes keep the int default of 0.
     */
    public static int screenWidth;
    /**
     * Holds the Application itself and stays null in processes other than the main one.
     */
    public static Context appContext;
    public static boolean initialized;
    public static boolean enabled = false;

    private RefWatcher refWatcher;
    /**
     * Static so the listener can stop the same client that startLocation created.
     */
    public static AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    /**
     * Runs for each location result; a null result is ignored and failures are only logged.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    province = amapLocation.getProvince();//省信息
                    city = amapLocation.getCity();//城市信息
                    district = amapLocation.getDistrict();//城区信息
                    // A fix with a null or empty province stores nothing, but updates are still
                    // stopped below.
                    if (province != null && !"".equals(province)) {
                        SpUtils spUtils = SpUtils.getInstance(PrefKeys.spFileName);
                        // readAsset returns "" if the asset cannot be read, and then
                        // findProvinceId's JSON parse fails and the stored id is "".
                        String contents = readAsset("region.json");
                        // This must follow the province assignment, because findProvinceId reads
                        // the province field.
                        String provinceId = findProvinceId(contents);
                        // Coordinates are stored as text through string concatenation, so a
                        // longitude of 116.4 becomes "116.4".
                        spUtils.commitString("longitude", "" + amapLocation.getLongitude());
                        spUtils.commitString("latitude", "" + amapLocation.getLatitude());
                        spUtils.commitString(PrefKeys.locationProvinceId, provinceId);
                        spUtils.commitString(PrefKeys.locationProvinceName, province);
                        spUtils.commitString(PrefKeys.locationCityName, city);
                        spUtils.commitString(PrefKeys.locationDistrictName, district);
                    }
                    // Stops after any successful fix, whether or not a province was found.
                    locationClient.stopLocation();//停止定位
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    /**
     * Written only by the location listener and read by findProvinceId, which relies on province
     * being set first.
     */
    private String province;
    private String city;
    private String district;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the main-process check, so every process of the app registers for push.
        initPush(getApplicationContext());

        // Everything below runs only in the main process, so any static it sets stays at its
        // default elsewhere.
        if (isMainProcess()) {
            screenWidth = ScreenUtils.getScreenWidth(this);
            AddWordConfig.setDebugMode(false);
            LogUtils.logEnabled = false;

            // Must be set before initImSdk, which reads MyApp.appContext for the version name and
            // the IM init call.
            appContext = this;
            initialized = true;
            // 初始化ConfigManager
            ConfigManager.getInstance().init(getApplicationContext(), true);
            ContextHolder.getInstance().setContext(this);
            //mob
            MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
            // 初始化IMSDK
            initImSdk();
            // 在应用初始化时调用
            initVideoDirs(this);
            startLocation();
            //LeakCanary
            refWatcher = initLeakCanary();
            PickPhotoHelper.init(this);
            PickPhotoConfig.init(this);
        }
    }

    private void initImSdk() {
        ImHelper.init(this);
        ImManager.getInstance().setBaseUrl(ApiEndpoints.apiBase);
        // The version name goes to the IM library as text; String.valueOf turns a null name into
        // "null".
        String header = String.valueOf(AppVersionUtils.getVersionName(MyApp.appContext));
        int sdkAppId = 0; // 填入IM SDK AppID
        ImManager.getInstance().init(header, sdkAppId, MyApp.appContext, new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                //被其他终端踢下线
                ImManager.getInstance().setLoggedIn(false);//退出登录

            }

            @Override
            public void onUserSigExpired() {
                //票据过期
                ImManager.getInstance().setLoggedIn(false);//退出登录
                // Re-requests IM credentials and logs in again, after marking IM logged out above.
                loginIm();
            }
        });
    }

    private void loginIm() {
        final String token = SpUtils.getInstance(PrefKeys.spFileName).getString(PrefKeys.token);
        final String username = SpUtils.getInstance(PrefKeys.spFileName).getString(PrefKeys.username);
        // An empty stored token means there is no app login, so no request is sent and IM stays
        // logged out.
        if (!"".equals(token)) {
            List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
            httpParams.add(new HttpUtils.HttpParam("client", "1"));
            httpParams.add(new HttpUtils.HttpParam("token", token));
            httpParams.add(new HttpUtils.HttpParam("version", String.valueOf(AppVersionUtils.getVersionName(MyApp.appContext))));
            // The device id comes from the push service, which initPush set up at the start of
            // onCreate.
            httpParams.add(new HttpUtils.HttpParam("device", PushServiceFactory.getCloudPushService().getDeviceId()));
            HttpUtils.post(ApiEndpoints.imLoginDataUrl, new HttpUtils.HttpCallback<BaseBean<LoginBean.ImInfoBean>>() {
                @Override
                public void onSuccess(BaseBean<LoginBean.ImInfoBean> response) {
                    // IM login happens only on a success status with a non-null result, using the
                    // returned id and user signature.
                    if (response.getStatus() == BaseBean.SUCCESS && response.getResult() != null) {
                        ImManager.getInstance().setUserInfo(username, token, response.getResult().toString());
                        ImManager.getInstance().login(response.getResult().getId(), response.getResult().getUserSig());
                    }
                }

                // Failures are dropped without retry, so IM stays logged out until the next expiry
                // or login.
                @Override
                public void onFailure(Exception e, int errorNo, BaseBean response) {

                }
            }, httpParams);
        }
    }

    /**
     * LeakCanary分析内存泄漏
     */
    private RefWatcher initLeakCanary() {
        // Inside the leak analyzer's own process nothing is installed, and a disabled watcher is
        // returned instead.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return RefWatcher.DISABLED;
        }
        return LeakCanary.install(this);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        // Sets battery-saving mode on the option object.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.startLocation();
    }


    /*读取assets文件*/
    private String readAsset(String assetsFileName) {
        // Lines are joined without line breaks, which a JSON parser still accepts.
        String line, result = "";
        BufferedReader br = null;
        try {
            InputStreamReader isr = new InputStreamReader(getResources().getAssets().open(assetsFileName));
            br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /*全国|省ID*/
    private String findProvinceId(String contents) {
        String provinceId = "";
        try {
            JSONObject object = new JSONObject(contents);
            // Reads the object stored under key "1", whose entries map ids to names; a missing key
            // throws JSONException, and the method then returns "".
            JSONObject provinceNames = object.getJSONObject("1");
            JSONArray names = provinceNames.names();
            for (int i = 0; i < names.length(); i++) {
                String name = names.getString(i);
                String value = provinceNames.getString(name);
                // Matches when the located province text contains the stored name; every key is
                // checked and a later match overwrites an earlier one, so if the name under "44"
                // is contained in province, "44" is returned unless a later key also matches.
                if (province.contains(value)) {
                    provinceId = name;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return provinceId;
    }

    /**
     * True only when the running-process list has an entry with this pid whose process name equals
     * the package name; otherwise false.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                LogUtils.log("my.pid -> " + myPid + ",mainProcessName -> " + mainProcessName);
                LogUtils.log("info.pid -> " + info.pid + ",info.processName -> " + info.processName);
                return true;
            }
        }
        return false;
    }

    /**
     * Created at class load with the main looper, so anything posted to it runs on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initVideoDirs(Context context) {
        String dir_package = context.getPackageName();
        File mainFile = new File(Environment.getExternalStorageDirectory() + "/" + dir_package);
        // On supported devices the cache path is "<external storage>/<package>/", whether or not
        // that folder exists; otherwise it is "<external storage>/<package>/zip/".
        if (DeviceUtils.isSupported()) {
            if (mainFile.exists()) {

                VideoRecordConfig.setVideoCachePath(mainFile.getAbsolutePath() + "/");

            } else {

                VideoRecordConfig.setVideoCachePath(mainFile.getAbsolutePath() + "/");
            }
        } else {

            VideoRecordConfig.setVideoCachePath(mainFile + "/zip/");
        }
        // Called after the cache path is set so the recorder starts with that path.
        VideoRecordConfig.initialize(false, null);
    }
    private void initPush(final Context context){
        /**
         * 初始化推送SDK并注册
         */
        PushServiceFactory.init(context);

        PushServiceFactory.getCloudPushService().register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The extra vendor channel is registered only after the main push registration
                // succeeds; on failure only the error code and message are logged.
                HuaWeiRegister.register(context);
                Log.d("aliyuntuisong", "init cloudchannel success");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("aliyuntuisong", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

    }
}
