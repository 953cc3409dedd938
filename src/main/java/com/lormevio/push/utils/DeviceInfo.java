package com.lormevio.push.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lormevio.push.data.PushRecord;
import com.lormevio.util.AppHelper;

/**
 * Device facts the push channels and the login requests need, and the push ids each channel
 * reports (kept in the "push_device" preferences).
 */
public class DeviceInfo {
    private static final String KEY_GETUI_CLIENT_ID = "getui_client_id";
    private static final String KEY_XIAOMI_REG_ID = "xiaomi_reg_id";
    private static final String KEY_HUAWEI_TOKEN = "huawei_token";

    public static boolean isXiaomiDevice(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuaweiDevice(Context context) {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences("push_device", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences("push_device", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveGetuiClientId(Context context, String clientId) {
        setString(context, KEY_GETUI_CLIENT_ID, clientId);
    }

    public static String getGetuiClientId(Context context) {
        return getString(context, KEY_GETUI_CLIENT_ID, "");
    }

    public static void saveXiaomiRegId(Context context, String regId) {
        setString(context, KEY_XIAOMI_REG_ID, regId);
    }

    public static String getXiaomiRegId(Context context) {
        return getString(context, KEY_XIAOMI_REG_ID, "");
    }

    public static void saveHuaweiToken(Context context, String token) {
        setString(context, KEY_HUAWEI_TOKEN, token);
    }

    public static String getHuaweiToken(Context context) {
        return getString(context, KEY_HUAWEI_TOKEN, "");
    }

    /**
     * Shows the record as a notification with the push id as its id; a tap opens the app.
     */
    public static void showNotification(Context context, PushRecord record) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify((int) record.getPushid(),
                AppHelper.buildNotification(context, pi, record.getTitle(), record.getContent()));
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The active network's type name ("WIFI", "MOBILE", ...), or "" when there is none.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null ? info.getTypeName() : "";
    }

    public static String getOperator(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public static String getDeviceMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
