package com.lormevio.push.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Identifies the phone for the login requests: its IMEI where the system gives it (it needs
 * READ_PHONE_STATE, and newer systems refuse it), else the Android id.
 */
public class DeviceIdProvider {

    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        String imei = getImei(context);
        return !TextUtils.isEmpty(imei) ? imei : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
