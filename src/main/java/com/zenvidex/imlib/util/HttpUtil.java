/*
 * Runs blocking HTTP calls through one OkHttpClient owned by a lazily created private singleton.
 * The static get and upload methods build a request and execute it on the calling thread. They
 * return the response body text for status 200, and an empty string otherwise or on I/O failure.
 * GET sends its name/value pairs as request headers. Upload sends a multipart form with the file
 * plus the pairs as form fields.
 */
package com.zenvidex.imlib.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {

    private OkHttpClient client;
    private com.google.gson.Gson gson;
    private Handler mainHandler;
    private static HttpUtil instance;

    private HttpUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();
        gson = new com.google.gson.Gson();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The method is synchronized so that concurrent first calls create only one instance and one
     * client.
     */
    private synchronized static HttpUtil getInstance() {
        if (instance == null) instance = new HttpUtil();
        return instance;
    }

    private Object executeGet(String url, List<NameValuePair> values) {
        return execute(buildGetRequest(url, values));
    }

    private Object executeUpload(String url, String fileKey, File file, List<NameValuePair> values) {
        return execute(buildUploadRequest(url, fileKey, file, values));
    }

    /**
     * Result starts as "", so a non-200 status or an IOException returns an empty string rather
     * than null. The call blocks, so on Android it must run off the main thread.
     */
    private Object execute(Request request) {
        Object result = "";
        try {
            Response response = client.newCall(request).execute();
            try {
                Log.e("ImLib", "url=====>" + request.url().toString());
                if (response.code() == 200) {
                    // The body is read here, before response.close() runs in the finally block.
                    result = response.body().string();
                    Log.e("ImLib", (String)result);
                }
            } finally {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    private Request buildGetRequest(String url, List<NameValuePair> pairs) {
        Request.Builder requestBuilder = new Request.Builder().url(url);
        okhttp3.Headers.Builder headersBuilder = new okhttp3.Headers.Builder();
        for (NameValuePair pair : pairs) {
            // Each pair becomes a request header. Repeated names are added as separate headers,
            // not replaced.
            headersBuilder.add(pair.name, pair.value);
        }

        return requestBuilder.headers(headersBuilder.build()).build();
    }

    private Request buildUploadRequest(String url, String fileKey, File file, List<NameValuePair> pairs) {
        // The file part always carries this media type string, whatever the file holds. It is sent
        // under fileKey with the file's own name.
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("img/png"), file);
        okhttp3.MultipartBody.Builder multipartBuilder = new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart(fileKey, file.getName(), body);
        for (NameValuePair pair : pairs) {
            multipartBuilder.addFormDataPart(pair.name, pair.value);
        }

        return new Request.Builder().url(url).post(multipartBuilder.build()).build();
    }

    /**
     * Holds one header or form field. The fields are package-private, so outside this package only
     * the two-argument constructor sets them.
     */
    public static class NameValuePair {
        String name;
        String value;

        public NameValuePair() {

        }

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            // Builds a JSON-like string with the name under "key". Name and value are inserted
            // verbatim.
            StringBuilder builder = new StringBuilder();
            builder.append('{');
            builder.append("\"key\":\"")
                    .append(name)
                    .append('"');
            builder.append(",\"value\":\"")
                    .append(value)
                    .append('"');
            builder.append('}');
            return builder.toString();
        }
    }

    public static Object get(String url,List<NameValuePair> values) {
        return getInstance().executeGet(url, values);
    }

    public static Object upload(String url,String fileKey, File file,List<NameValuePair> values) {
        return getInstance().executeUpload(url, fileKey, file, values);
    }
}
