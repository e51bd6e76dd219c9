/*
 * Wraps the Tencent IM SDK in one process-wide object that keeps the login flag, user credentials,
 * app id and the Context. init must run first: it stores the Context and, only in the main
 * process, configures the SDK and binds a user config carrying the status listener, a logging
 * connection listener and the refresh and message event hooks. loginWithCallback then calls the
 * SDK login asynchronously, fails at once on two error codes and otherwise retries once before
 * showing a toast. getMessageContent turns a message into preview text.
 */
package com.zenvidex.imlib;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.zenvidex.imlib.util.MessageNotifier;
import com.zenvidex.imlib.enity.MessageEvent;
import com.zenvidex.imlib.enity.RefreshEvent;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import java.io.File;
import java.nio.charset.Charset;

public class ImManager {

    /**
     * Created on first getInstance call, which is synchronized, so only one instance exists per
     * process.
     */
    private static ImManager instance;
    private static final String TAG = ImManager.class.getName();

    /**
     * Set true only by a successful SDK login. Set false by any login error, by a successful
     * logout, or by setLoggedIn.
     */
    private boolean loggedIn;

    private String identifier;      //用户名
    private String userSig;
    private String token;
    private String appId;

    /**
     * Counts automatic retries and is reset to 0 only by a successful login, so after one failed
     * retry, later logins get no retry until some login succeeds.
     */
    private int loginRetryCount = 0;

    private Context context;


    public interface LoginCallback {
        void onSuccess();

        void onFailure();
    }

    private ImManager() {
    }

    public synchronized static ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getToken() {
        return token;
    }


    public void setUserInfo(String identifier, String userSig, String token) {
        this.identifier = identifier;
        this.userSig = userSig;
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the Context stored by init, or null if init has not run yet.
     */
    public static Context getContext() {
        return getInstance().context;
    }


    /**
     * appId and context are stored in every process, but SDK and user config setup runs only in
     * the main process. Logs go under external storage at <package name>/im/log/.
     */
    public void init(String appId, int sdkAppId,
                      @NonNull Context context, @NonNull TIMUserStatusListener listener) {
        this.appId = appId;
        this.context = context;
        if (MsfSdkUtils.isMainProcess(context)) {
            // 初始化SDK基本配置
            TIMSdkConfig config = new TIMSdkConfig(sdkAppId)
                    .enableCrashReport(false)
                    .enableLogPrint(true)
                    .setLogLevel(TIMLogLevel.DEBUG)
                    .setLogPath(Environment.getExternalStorageDirectory().getPath() + File.separator + context.getPackageName() + "/im/log/");

            // 初始化SDK

            TIMManager.getInstance().init(context, config);

            // 基本用户配置
            TIMUserConfig userConfig = new TIMUserConfig();
            // Each setter returns the config, so the status listener and the connection listener
            // are chained onto the same object.
            userConfig.setUserStatusListener(listener)//设置用户状态变更事件监听器
                    .setConnectionListener(new TIMConnListener() {
                        @Override
                        public void onConnected() {
                            Log.e("IMLIB", "onConnected");
                        }

                        @Override
                        public void onDisconnected(int code, String desc) {
                            Log.e("IMLIB", code + "======>onDisconnected<=======" + desc);

                        }

                        @Override
                        public void onWifiNeedAuth(String name) {
                            Log.e("IMLIB", "onWifiNeedAuth" + name);
                        }
                    });

            // 设置刷新监听
            RefreshEvent.getInstance().init(userConfig);
            // userConfig is replaced by what MessageEvent's init returns, and that object is the
            // one bound to the SDK below.
            userConfig = MessageEvent.getInstance().init(userConfig);
            // 将用户配置与通讯管理器进行绑定
            TIMManager.getInstance().setUserConfig(userConfig);
        }
    }

    /**
     * Without a callback, a failure is seen only through the toast after the retry, or not at all
     * for codes 6200 and 6208.
     */
    public void login(@NonNull String identifier, @NonNull String userSig) {
        loginWithCallback(identifier, userSig, null);
    }

    public void loginWithCallback(@NonNull final String userId,
                                 @NonNull final String userSig,
                                 final LoginCallback callback) {
        // Empty id or sig fails at once without contacting the SDK. SDK errors report onFailure
        // from the login callback below.
        if ("".equals(userSig) || "".equals(userId)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        TIMManager.getInstance().login(userId,userSig,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        loggedIn = false;
                        // Codes 6200 and 6208 report failure at once with no retry. Any other code
                        // retries once while loginRetryCount is 0.
                        switch (code) {
                            case 6200:
                            case 6208:
                                if (callback != null) {
                                    callback.onFailure();
                                }
                                break;
                            default://自动重试一次登录，仍失败则提示
                                if (loginRetryCount < 1) {
                                    // The retry carries the original callback, so it hears the
                                    // result of the retried attempt.
                                    loginWithCallback(userId, userSig, callback);
                                    loginRetryCount++;
                                } else {
                                    Toast.makeText(ImManager.getContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                }

                                break;
                        }
                    }

                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "===========>Login Success");
                        // The callback runs before loggedIn is set, so isLoggedIn() called inside
                        // onSuccess still shows the previous value.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        loggedIn = true;
                        loginRetryCount = 0;

                        // The return values are discarded.
                        MessageNotifier.getInstance();
                        MessageEvent.getInstance();
                    }
                });
    }

    /**
     * If logout fails, the error is only logged and loggedIn keeps its value.
     */
    public void logout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "logout failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                loggedIn = false;
            }
        });
    }

    /**
     * A revoked message yields the revoke text. Otherwise elements are joined in order: text as
     * is, sound as a placeholder, face data decoded as UTF-8, and other types skipped. For
     * example, Text "hi" followed by Sound gives "hi[语音]". A message with no elements or only
     * images gives "".
     */
    public String getMessageContent(TIMMessage message) {
        String messageContent = getRevokeText(message);
        if (messageContent == null) {
            StringBuilder messageContentBuilder = new StringBuilder();
            for (int i = 0; i < message.getElementCount(); ++i) {
                TIMElem elem = message.getElement(i);
                switch (elem.getType()) {
                    case Text:
                        messageContentBuilder.append(((TIMTextElem) elem).getText());
                        break;
                    case Sound:
                        messageContentBuilder.append("[语音]");
                        break;
                    case Face:
                        byte[] data = ((TIMFaceElem) message.getElement(i)).getData();
                        // A face element without data adds nothing.
                        if (null != data) {
                            messageContentBuilder.append(new String(data, Charset.forName("UTF-8")));
                        }
                        break;
                    default:
                        break;
                }
            }
            messageContent = messageContentBuilder.toString();
        }
        return messageContent;
    }

    /**
     * A null result means the message is not revoked, and getMessageContent relies on that. For
     * example, sender "u1" gives "u1撤回了一条消息".
     */
    String getRevokeText(TIMMessage message) {
        if (message.status() == TIMMessageStatus.HasRevoked) {
            return message.getSender() + "撤回了一条消息";
        } else {
            return null;
        }
    }

    /**
     * Lets callers change the flag without contacting the SDK.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Only stored and returned here. Nothing in this class reads it.
     */
    private String baseUrl;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
