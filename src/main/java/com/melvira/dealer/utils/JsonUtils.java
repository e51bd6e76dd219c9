package com.melvira.dealer.utils;

import com.google.gson.Gson;

/**
 * JSON 解析
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * null when the text is empty or no JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtils.log("JsonUtils", e.toString());
            return null;
        }
    }
}
