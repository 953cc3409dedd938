package com.belnorex.yystat;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.Closeable;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts for BaseData, the stored device ids, and the file helpers of the data file.
 */
public final class YYUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("yystat_uid", Context.MODE_PRIVATE);
    }

    /**
     * A random id made on first use and kept in the same store as the other ids ([0]).
     */
    public static String getYyId(Context context) {
        String id = prefs(context).getString("yyId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString("yyId", id).commit();
        }
        return id;
    }

    /**
     * [0] yyId, [1] imei, [2] androidId, [3] mac, [4] advId; null where none is stored.
     */
    public static String[] readYyUidInfo(Context context) {
        SharedPreferences sp = prefs(context);
        return new String[]{sp.getString("yyId", null), sp.getString("imei", null),
                sp.getString("androidId", null), sp.getString("mac", null), sp.getString("advId", null)};
    }

    public static void saveYyUid(Context context, String imei, String androidId, String mac, String advId) {
        prefs(context).edit().putString("imei", imei).putString("androidId", androidId)
                .putString("mac", mac).putString("advId", advId).commit();
    }

    /**
     * "WIFI", "MOBILE" and so on, or "NONE" without a connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    /**
     * The newest last-known fix of any provider; null without location permission or fix.
     */
    public static Location getLastLocation(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    /**
     * Null when the system does not give the device id to this app.
     */
    public static String getDeviceImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The hardware address of wlan0 read from the network interfaces, e.g. "a0:b1:c2:d3:e4:f5".
     */
    public static String getMacAddress2(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The data file is kept as plain UTF-8 JSON, so the bytes pass through unchanged both ways.
     */
    public static byte[] encodeBytes(byte[] source) {
        return source;
    }

    public static byte[] decodeBytes(byte[] source) {
        return source;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
