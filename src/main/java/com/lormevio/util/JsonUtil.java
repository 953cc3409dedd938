package com.lormevio.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * JSON 与模型类之间的转换；输入为空或格式不对时返回 null
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJsonObject(JSONObject json, Class<T> clazz) {
        return json == null ? null : fromJson(json.toString(), clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> parseJsonArray(JSONArray array, Class<T> clazz) {
        return array == null ? null : parseList(array.toString(), clazz);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static String toJsonList(List<?> list) {
        return gson.toJson(list);
    }

    public static JSONObject parseJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * 按 keys 逐层取下级对象，任一层缺失时返回 null
     */
    public static JSONObject getNestedJsonObject(JSONObject json, String... keys) {
        for (String key : keys) {
            if (json == null) {
                return null;
            }
            json = json.optJSONObject(key);
        }
        return json;
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }
}
