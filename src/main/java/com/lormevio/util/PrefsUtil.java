/*
 * Thin wrappers over the "FundAppSP" SharedPreferences file opened through the app-wide context,
 * plus getPrefs for any other named file. Every write goes through apply, which updates memory at
 * once and writes to disk in the background, unlike AppHelper's commit. Lists and objects are
 * stored as JSON strings through JsonUtil and read back by parsing the string under the same key.
 */
package com.lormevio.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lormevio.funds.LormevioFund;

import java.util.List;

public class PrefsUtil {

    public static SharedPreferences getDefaultPrefs() {
        return LormevioFund.getAppContext().getSharedPreferences("FundAppSP",
                Activity.MODE_PRIVATE);
    }

    /**
     * 快速获取一个SharedPreferences对象
     *
     * @param spName 这个对象标识
     * @return 一个SharedPreferences对象
     */
    public static SharedPreferences getPrefs(String spName) {
        if (StringUtil.isBlank(spName)) {
            // A blank name is rejected rather than opening a file named by an empty or whitespace
            // string.
            throw new RuntimeException("sp name not null or empty");
        }
        return LormevioFund.getAppContext().getSharedPreferences(spName, Activity.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getDefaultPrefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defVal) {
        return getDefaultPrefs().getString(key, defVal);
    }

    public static void putInt(String key, int value) {
        getDefaultPrefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        // A missing int key reads as -1.
        return getInt(key, -1);
    }

    public static int getInt(String key, int defVal) {
        return getDefaultPrefs().getInt(key, defVal);
    }

    public static void putBoolean(String key, boolean value) {
        getDefaultPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defVal) {
        return getDefaultPrefs().getBoolean(key, defVal);
    }

    public static void removePref(String key) {
        getDefaultPrefs().edit().remove(key).apply();
    }

    /**
     * 存放List<T>
     */
    public static <T> void putList(String key, List<T> list) {
        // When CommonUtils.isListEmpty reports the list empty, nothing is written and any earlier
        // value under the key stays; removePref clears it.
        if (CommonUtils.isListEmpty(list)) {
            return;
        }
        getDefaultPrefs().edit().putString(key, JsonUtil.toJsonList(list)).apply();

    }

    public static <T> List<T> getList(String key, Class<T> clazz) {
        // A missing key reaches JsonUtil.parseList as the empty string, so the result in that case
        // is whatever that parser returns.
        String listJson = getString(key);
        return JsonUtil.parseList(listJson, clazz);
    }

    public static void putObject(String key, Object obj) {
        getDefaultPrefs().edit().putString(key, JsonUtil.toJson(obj)).apply();
    }

    public static <T> T getObject(String key, Class<T> clazz) {
        String objJson = getString(key);
        return JsonUtil.fromJson(objJson, clazz);
    }
}
