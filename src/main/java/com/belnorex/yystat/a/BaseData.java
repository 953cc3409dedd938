/*
 * Holds the app, user and device fields sent with each stats payload. Instances come from
 * fromJson, which reads each field with optString, or from BaseDataBuilder.build. build fills
 * empty fields from the Android context and YYUtil helpers, and reconciles four device identifiers
 * with a stored record. DCData.toJson writes the fields back through putIfNotEmpty, so empty
 * values are left out of the JSON. appVersion, userId and userName are public; the rest are not.
 */
package com.belnorex.yystat.a;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belnorex.yystat.YYUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class BaseData implements Serializable {
    String clientId;
    String imei;
    String androidId;
    String advId;
    String osVersion;
    String mac;
    String appInstallPkgSource;
    String appChannel;
    String appSource;
    String appKey;
    String appName;
    public String appVersion;
    public String userId;
    public String userName;
    String deviceRes;
    String deviceOs;
    String deviceModel;
    String deviceId;
    String deviceBrand;
    String appNetWork;
    String appGps;
    String pkgId;
    String spName;
    /**
     * deviceType is fixed at 0 and appears only in toString; DCData.toJson writes its own literal
     * 0.
     */
    private final int deviceType = 0;

    /**
     * Used by fromJson, which assigns every field itself.
     */
    private BaseData() {
    }

    /**
     * Copies every builder field. Only the app and user fields have builder setters, so device
     * fields come from build's defaults or the stored record.
     */
    private BaseData(BaseDataBuilder builder) {
        this.appKey = builder.appKey;
        this.appVersion = builder.appVersion;
        this.appName = builder.appName;
        this.appSource = builder.appSource;
        this.appInstallPkgSource = builder.appInstallPkgSource;
        this.appChannel = builder.appChannel;
        this.userId = builder.userId;
        this.userName = builder.userName;
        this.deviceId = builder.deviceId;
        this.deviceOs = builder.deviceOs;
        this.deviceModel = builder.deviceModel;
        this.deviceBrand = builder.deviceBrand;
        this.deviceRes = builder.deviceRes;
        this.appNetWork = builder.appNetWork;
        this.appGps = builder.appGps;
        this.pkgId = builder.pkgId;
        this.spName = builder.spName;
        this.clientId = builder.clientId;
        this.imei = builder.imei;
        this.mac = builder.mac;
        this.androidId = builder.androidId;
        this.advId = builder.advId;
        this.osVersion = builder.osVersion;
    }

    /**
     * optString returns "" for a missing key, so a field skipped on save by putIfNotEmpty reads
     * back as "" rather than null. The deviceType and sdkVersion keys in the JSON are not read.
     */
    public static BaseData fromJson(JSONObject jsonObject) {
        BaseData baseData = new BaseData();
        baseData.appKey = jsonObject.optString("appKey");
        baseData.appVersion = jsonObject.optString("appVersion");
        baseData.appName = jsonObject.optString("appName");
        baseData.appSource = jsonObject.optString("appSource");
        baseData.appInstallPkgSource = jsonObject.optString("appInstallPkgSource");
        baseData.appChannel = jsonObject.optString("appChannel");
        baseData.userId = jsonObject.optString("userId");
        baseData.userName = jsonObject.optString("userName");
        baseData.deviceId = jsonObject.optString("deviceId");
        baseData.deviceOs = jsonObject.optString("deviceOs");
        baseData.deviceModel = jsonObject.optString("deviceModel");
        baseData.deviceBrand = jsonObject.optString("deviceBrand");
        baseData.deviceRes = jsonObject.optString("deviceRes");
        baseData.appNetWork = jsonObject.optString("appNetWork");
        baseData.appGps = jsonObject.optString("appGps");
        baseData.pkgId = jsonObject.optString("pkgId");
        baseData.spName = jsonObject.optString("spName");
        baseData.clientId = jsonObject.optString("clientId");
        baseData.imei = jsonObject.optString("imei");
        baseData.mac = jsonObject.optString("mac");
        baseData.androidId = jsonObject.optString("androidId");
        baseData.advId = jsonObject.optString("advId");
        baseData.osVersion = jsonObject.optString("osVersion");
        return baseData;

    }

	/**
	 * Skips both null and "", so the JSON has no key at all for an unset field.
	 */
	static void putIfNotEmpty(JSONObject json, String key, String value) throws JSONException {
		if(!TextUtils.isEmpty(value)) {
			json.put(key, value);
		}
	}
	@Override
	public String toString() {
		return "BaseData{" +
				"appKey='" + appKey + '\'' +
				", appVersion='" + appVersion + '\'' +
				", appName='" + appName + '\'' +
				", appSource='" + appSource + '\'' +
				", appInstallPkgSource='" + appInstallPkgSource + '\'' +
				", appChannel='" + appChannel + '\'' +
				", userId='" + userId + '\'' +
				", userName='" + userName + '\'' +
				", deviceId='" + deviceId + '\'' +
				", deviceType=" + deviceType +
				", deviceOs='" + deviceOs + '\'' +
				", deviceModel='" + deviceModel + '\'' +
				", deviceBrand='" + deviceBrand + '\'' +
				", deviceRes='" + deviceRes + '\'' +
				", appNetWork='" + appNetWork + '\'' +
				", appGps='" + appGps + '\'' +
				'}';
	}

	/**
	 * A fluent builder in which the setters cover only app and user fields, and everything else is
	 * derived in build(Context).
	 */
	public static class BaseDataBuilder {
        private String imei;
        private String androidId;
        private String advId;
        private String osVersion;
        private String mac;
        private String appInstallPkgSource;
        private String appChannel;
        private String appSource;
        private String appKey;
        private String appName;
        private String appVersion;
        private String userId;
        private String userName;
        private String deviceRes;
        private String deviceOs;
        private String deviceModel;
        private String deviceId;
        private String deviceBrand;
        private String appNetWork;
        private String appGps;
        private String pkgId;
        private String spName;
        private String clientId;

        public BaseDataBuilder() {
        }

        /**
         * Copies every field of an existing BaseData into the builder, including advId, which has
         * no other way in.
         */
        private BaseDataBuilder(BaseData original) {
            this.appKey = original.appKey;
            this.appVersion = original.appVersion;
            this.appName = original.appName;
            this.appSource = original.appSource;
            this.appInstallPkgSource = original.appInstallPkgSource;
            this.appChannel = original.appChannel;
            this.userId = original.userId;
            this.userName = original.userName;
            this.deviceId = original.deviceId;
            this.deviceOs = original.deviceOs;
            this.deviceModel = original.deviceModel;
            this.deviceBrand = original.deviceBrand;
            this.deviceRes = original.deviceRes;
            this.appNetWork = original.appNetWork;
            this.appGps = original.appGps;
            this.pkgId = original.pkgId;
            this.spName = original.spName;
            this.clientId = original.clientId;
            this.imei = original.imei;
            this.mac = original.mac;
            this.androidId = original.androidId;
            this.advId = original.advId;
            this.osVersion = original.osVersion;
        }

        public BaseDataBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Fills each empty field in a fixed order, then reconciles imei, androidId, mac and advId
         * with the record from YYUtil.readYyUidInfo, and builds the result from the builder's own
         * fields. Because values are written into the builder, a second build call reuses them
         * instead of querying again.
         */
        public BaseData build(Context context) {
            if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(appName) || TextUtils.isEmpty(appSource) || TextUtils.isEmpty(appChannel)) {
                // required fields are not enforced
            }
            // The install source falls back to appSource, so if appSource is unset this stays
            // empty too.
            if(TextUtils.isEmpty(appInstallPkgSource))
                appInstallPkgSource = appSource;
            if(TextUtils.isEmpty(deviceId))
                deviceId = YYUtil.getYyId(context);
            if(TextUtils.isEmpty(deviceOs))
                deviceOs = Build.DEVICE;
            if(TextUtils.isEmpty(deviceModel))
                deviceModel = Build.MODEL;
            if(TextUtils.isEmpty(deviceBrand))
                deviceBrand = Build.BRAND;
            // Resolution is written height first; for example, a 1080x1920 portrait screen gives
            // "1920 * 1080".
            if(TextUtils.isEmpty(deviceRes)) {
                DisplayMetrics d = context.getResources().getDisplayMetrics();
                deviceRes = d.heightPixels + " * " + d.widthPixels;
            }
            if(TextUtils.isEmpty(appNetWork))
                appNetWork = YYUtil.getNetworkType(context);
            // appGps stays empty when no last location is known. Coordinates are written longitude
            // first, for example "13.4,52.5".
            if(TextUtils.isEmpty(appGps)) {
                Location l = YYUtil.getLastLocation(context);
                if (l != null)
                    appGps = l.getLongitude() + "," + l.getLatitude();
            }
            if(TextUtils.isEmpty(pkgId))
                pkgId = context.getPackageName();
            if(TextUtils.isEmpty(spName))
                spName = YYUtil.getCarrierName(context);
            if(TextUtils.isEmpty(imei)) {
                imei = YYUtil.getDeviceImei(context);
            }
            if(TextUtils.isEmpty(mac)) {
                mac = YYUtil.getMacAddress2(context);
            }
            if(TextUtils.isEmpty(androidId)) {
                androidId = YYUtil.getAndroidId(context);
            }
            if(TextUtils.isEmpty(advId)) {
            }
            boolean needSave = false;
            // stored ids: [1] imei, [2] androidId, [3] mac, [4] advId
            String[] yyuids = YYUtil.readYyUidInfo(context);
            // A newly obtained identifier overwrites the stored one and marks the record for
            // saving, while an empty one is taken from the record instead. For example, an empty
            // imei with androidId "a1" gives imei = yyuids[1], sets yyuids[2] = "a1", and makes
            // needSave true. The array must hold at least five entries; index 0 is not touched.
            if(TextUtils.isEmpty(imei)) {
                imei = yyuids[1];
            } else {
                yyuids[1] = imei;
                needSave = true;
            }
            if(TextUtils.isEmpty(androidId)) {
                androidId = yyuids[2];
            } else {
                yyuids[2] = androidId;
                needSave = true;
            }
            if(TextUtils.isEmpty(mac)) {
                mac = yyuids[3];
            } else {
                yyuids[3] = mac;
                needSave = true;
            }
            // advId is only non-empty here when it was copied in from an existing BaseData.
            if(TextUtils.isEmpty(advId)) {
                advId = yyuids[4];
            } else {
                yyuids[4] = advId;
                needSave = true;
            }
            // clientId joins the reconciled ids in order; for example, an empty imei, androidId
            // "a1" and mac "m2" give "|a1|m2".
            if(TextUtils.isEmpty(clientId)) clientId = imei + "|" + androidId + "|" + mac;
            // osVersion is always recomputed, replacing any copied value, giving for example
            // "Android_30 (11)".
            osVersion = "Android_"+ Build.VERSION.SDK_INT +" ("+Build.VERSION.RELEASE+")";
            // The record is written only when at least one identifier was non-empty, and it stores
            // the values in yyuids after reconciliation.
            if(needSave) {
                YYUtil.saveYyUid(context, yyuids[1], yyuids[2], yyuids[3], yyuids[4]);
            }

            return new BaseData(this);
        }

        public BaseDataBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public BaseDataBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public BaseDataBuilder setAppSource(String appSource) {
            this.appSource = appSource;
            return this;
        }

        public BaseDataBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public BaseDataBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public BaseDataBuilder setUserName(String userName) {
            this.userName = userName;
            return this;
        }
    }
}
