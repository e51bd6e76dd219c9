package com.zenvidex.imlib.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.ac;
import okhttp3.x;

public class HttpUtil {

    private x client;
    private com.b.a.e gson;
    private Handler mainHandler;
    private static HttpUtil instance;

    private HttpUtil() {
        client = new x.a_2()
                .a(10L, TimeUnit.SECONDS)
                .c(10L, TimeUnit.SECONDS)
                .b(30L, TimeUnit.SECONDS)
                .a();
        gson = new com.b.a.e();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that concurrent first calls build a single client.
     */
    private synchronized static HttpUtil getInstance() {
        if (instance == null) instance = new HttpUtil();
        return instance;
    }

    private Object get2(String url, List<NameValuePair> values) {
        return execute(buildGetRequest(url, values));
    }

    private Object upload2(String url, String fileKey, File file, List<NameValuePair> values) {
        return execute(buildUploadRequest(url, fileKey, file, values));
    }

    private Object execute(aa request) {
        // Any non-200 status or I/O failure yields an empty string, not null, so callers cannot
        // tell the two apart.
        Object result = "";
        try {
            ac response = client.a(request).a();
            Log.e("ImLib", "url=====>" + request.a().toString());
            if (response.b() == 200) {
                result = response.e().e();
                Log.e("ImLib", (String)result);
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    private aa buildGetRequest(String url, List<NameValuePair> pairs) {
        aa.a_2 requestBuilder = new aa.a_2().a(url);
        okhttp3.q.a_2 headersBuilder = new okhttp3.q.a_2();
        // The list must not be null; an empty list adds nothing.
        for (NameValuePair pair : pairs) {
            headersBuilder.a(pair.name, pair.value);
        }

        return requestBuilder.a(headersBuilder.a()).a();
    }

    private aa buildUploadRequest(String url, String fileKey, File file, List<NameValuePair> pairs) {
        // The file is always sent with media type "img/png", whatever its real content.
        ab body = ab.a(okhttp3.v.a("img/png"), file);
        okhttp3.w.a_2 multipartBuilder = new okhttp3.w.a_2()
                .a(okhttp3.w.e)
                .a(fileKey, file.getName(), body);
        // Each pair becomes another multipart field after the file part.
        for (NameValuePair pair : pairs) {
            multipartBuilder.a(pair.name, pair.value);
        }

        return new aa.a_2().a(url).a(multipartBuilder.a()).a();
    }

    public static class NameValuePair {
        String name;
        String value;

        public NameValuePair() {

        }

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Name and value are inserted without escaping, and a null prints as null. For example,
         * ("a","b") gives {"key":"a","value":"b"}.
         */
        @Override
        public String toString() {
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

    /**
     * Returns only after the response is read, so it blocks the caller. Android rejects network
     * calls on the main thread.
     */
    public static Object get(String url,List<NameValuePair> values) {
        return getInstance().get2(url, values);
    }

    public static Object upload(String url,String fileKey, File file,List<NameValuePair> values) {
        return getInstance().upload2(url, fileKey, file, values);
    }
}
