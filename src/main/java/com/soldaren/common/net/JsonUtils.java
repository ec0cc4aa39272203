/*
 * Converts between JSON text and objects through Gson, logging failures instead of throwing them.
 * fromJson and toJson share one Gson built in the static initializer, while fromJsonList builds
 * its own and converts a top-level JSON array element by element.
 */
package com.soldaren.common.net;

import com.soldaren.common.net.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * json转化工具类, 基于Gson库的封装
 */
public class JsonUtils {

    private final static String TAG = "JsonUtils";
    private static com.google.gson.Gson gson = null;

    static {
        if (gson == null) {
            gson = new com.google.gson.Gson();
        }
    }

    /**
     * json字符串转成对象
     */
    public static <T> T fromJson(String json, Class<T> type) {
        T obj = null;
        try {
            if (gson != null) {
                obj = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            Logger.e(TAG, "jsonToBean: " + e.getMessage());
        }
        // On any exception the error is only logged and null is returned, so callers cannot tell a
        // failed parse from a null result.
        return obj;
    }

    /**
     * 对象转成json字符串
     */
    public static String toJson(Object src) {
        String jsonStr = null;
        try {
            if (gson != null) {
                jsonStr = gson.toJson(src);
            }
        } catch (Exception e) {
            Logger.e(TAG, "toJsonString: " + e.getMessage());
        }
        return jsonStr;
    }

    /**
     * Note: 解析json字符串为List<T>对象
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        com.google.gson.Gson gson = null;
        List<T> list = null;
        try {
            gson = new com.google.gson.Gson();
            list = new ArrayList<>();
            // The root must be a JSON array; getAsJsonArray throws for an object or primitive,
            // which yields null. An empty array "[]" yields an empty list.
            com.google.gson.JsonElement root = new com.google.gson.JsonParser().parse(json);
            com.google.gson.JsonArray array = root.getAsJsonArray();
            for (final com.google.gson.JsonElement object : array) {
                // Each element is converted on its own with the given class, so no generic type
                // token for List<T> is needed.
                T t = gson.fromJson(object, cls);
                list.add(t);
            }
        } catch (Exception e) {
            Logger.e(TAG, "jsonToList: " + e.getMessage());
            // A failure in any one element discards the whole list, and the caller gets null
            // rather than the elements read so far.
            return null;
        }
        return list;
    }
}
