package com.melvira.dealer.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.melvira.dealer.MyApp;
import com.melvira.dealer.bean.BaseBean;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求: form-encoded POST and multipart upload, both asynchronous. The answer is parsed into the
 * callback's type argument (BaseBean<X> or String) and delivered on the main thread.
 */
public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build();
    private static final Gson gson = new Gson();

    private HttpUtils() {
    }

    public static <T> void post(String url, HttpCallback<T> callback, List<HttpParam> params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (HttpParam param : params) {
                body.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        LogUtils.log("HttpUtils", "post " + url);
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /**
     * The file goes in the part named fileKey, the params follow as plain form parts.
     */
    public static <T> void upload(String url, HttpCallback<T> callback, String fileKey, File file, List<HttpParam> params) {
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse(contentType), file));
        if (params != null) {
            for (HttpParam param : params) {
                body.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        LogUtils.log("HttpUtils", "upload " + url);
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private static <T> void enqueue(Request request, final HttpCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliverFailure(callback, e, -1, null);
                    return;
                } finally {
                    response.close();
                }
                LogUtils.log("HttpUtils", response.request().url() + " -> " + body);
                if (!response.isSuccessful()) {
                    deliverFailure(callback, new IOException("HTTP " + response.code()), response.code(), parseEnvelope(body));
                    return;
                }
                Type type = callback.getType();
                if (type == String.class) {
                    deliverSuccess(callback, (T) body);
                    return;
                }
                try {
                    T result = gson.fromJson(body, type);
                    if (result == null) {
                        deliverFailure(callback, new JsonParseException("empty answer"), -1, null);
                    } else {
                        deliverSuccess(callback, result);
                    }
                } catch (RuntimeException e) {
                    // The result did not fit the expected type (e.g. [] for an object). An answer
                    // that is not a success still carries status and msg, and goes out with no result.
                    BaseBean envelope = parseEnvelope(body);
                    if (envelope != null && envelope.getStatus() != BaseBean.SUCCESS) {
                        deliverSuccess(callback, (T) envelope);
                    } else {
                        deliverFailure(callback, e, -1, envelope);
                    }
                }
            }
        });
    }

    /**
     * status and msg of an answer, without its result; null when the text is no JSON object.
     */
    private static BaseBean parseEnvelope(String body) {
        try {
            BaseBean<JsonElement> parsed = gson.fromJson(body, new TypeToken<BaseBean<JsonElement>>() {
            }.getType());
            if (parsed == null) {
                return null;
            }
            BaseBean envelope = new BaseBean();
            envelope.setStatus(parsed.getStatus());
            envelope.setMsg(parsed.getMsg());
            return envelope;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static <T> void deliverSuccess(final HttpCallback<T> callback, final T result) {
        MyApp.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void deliverFailure(final HttpCallback<?> callback, final Exception e, final int code, final BaseBean bean) {
        MyApp.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e, code, bean);
            }
        });
    }

    /**
     * Written as an anonymous subclass, e.g. new HttpCallback<BaseBean<LoginBean>>() {…}, so that
     * the type argument can be read back for parsing.
     */
    public static abstract class HttpCallback<T> {

        public abstract void onSuccess(T response);

        /**
         * @param code -1 when no answer came or it could not be read, otherwise the HTTP status
         * @param bean status and msg of the answer when it had them, else null
         */
        public abstract void onFailure(Exception e, int code, BaseBean bean);

        Type getType() {
            Type superclass = getClass().getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                return ((ParameterizedType) superclass).getActualTypeArguments()[0];
            }
            return BaseBean.class;
        }
    }

    public static class HttpParam {
        private String key;
        private String value;

        public HttpParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
