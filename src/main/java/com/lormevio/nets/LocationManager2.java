/*
 * Wraps one Baidu LocationClient in a lazily created singleton that delivers one location result
 * per start call. The constructor registers a listener and sets the options, and start begins
 * locating. On its first result the listener stops the client, saves the city name on success, and
 * hands the result to whichever callback is set at that moment. getLastCity reads the saved name
 * back, and the permission helpers request fine and coarse location with request code 100.
 */
package com.lormevio.nets;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lormevio.util.AppHelper;
import com.lormevio.util.PermissionHelper;
import com.lormevio.funds.LormevioFund;

/**
 * <p>
 * 位置信息管理器.
 * </p>
 */
public class LocationManager2 {

    public interface LocationCallback {
        void onLocationResult(BDLocation bdLocation, boolean isSuccess);
    }

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile LocationManager2 instance;

    private LocationManager2() {
        // The client is built from the app context, so that context must already be available when
        // getInstance is first called.
        initClient();
    }

    /**
     * Only one callback is held; a later setCallback replaces the earlier one.
     */
    private LocationCallback callback;
    public LocationClient locationClient;
    public BaiduLocationListener listener;

    private void initClient() {
        locationClient = new LocationClient(LormevioFund.getAppContext());
        listener = new BaiduLocationListener();
        locationClient.registerLocationListener(listener);
        // 配置定位参数
        LocationClientOption locationOption = new LocationClientOption();
        // A 1000 ms scan span would repeat fixes, but the listener stops the client after the
        // first result, so each start yields a single callback.
        locationOption.setScanSpan(1000);
        // Address data is requested because the listener saves the result's city name.
        locationOption.setIsNeedAddress(true);
        locationOption.setOpenGps(true);
        locationOption.setLocationNotify(true);
        locationOption.setNeedDeviceDirect(true);
        locationOption.setIgnoreKillProcess(false);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setIsNeedLocationPoiList(true);
        locationClient.setLocOption(locationOption);
    }

    public static LocationManager2 getInstance() {
        if (instance == null) {
            synchronized (LocationManager2.class) {
                if (instance == null) {
                    instance = new LocationManager2();
                }
            }
        }
        return instance;
    }


    /**
     * 请求获取位置权限<br>
     *
     * @param activity 活动实例
     */
    public void requestLocationPermission(Activity activity) {
        // Request code 100 is the value to match when the permission result comes back.
        PermissionHelper.with(activity)
                .rationale("需要定位权限")
                .requestCode(100)
                .permissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION})
                .request();
    }

    /**
     * 请求获取位置权限<br>
     *
     * @param fragment 碎片实例
     */
    public void requestLocationPermission(Fragment fragment) {
        PermissionHelper.with(fragment)
                .rationale("需要定位权限")
                .requestCode(100)
                .permissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION})
                .request();
    }

    /**
     * 开始定位<br>
     */
    public void start() {
        // The listener stops the client after each result, so call start again for every new fix.
        locationClient.start();
    }

    public static String getLastCity() {
        // Returns an empty string until a successful fix has saved a city.
        return AppHelper.getUserString("LAST_LOCATION_CITY_NAME", "");
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        // After clearing, results still arrive and the city is still saved, but nobody is
        // notified.
        this.callback = null;
    }

    /**
     * 百度位置监听
     */
    private class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Starts true and each failure branch clears it, so only types 61, 161 and 66 count as
            // success; any other type, including unlisted ones, is a failure.
            boolean isLocationSuccess = true;
            StringBuilder sb = new StringBuilder();
            sb.append("time : ");
            sb.append(bdLocation.getTime());
            sb.append("\nerror code : ");
            sb.append(bdLocation.getLocType());
            sb.append("\nlatitude : ");
            sb.append(bdLocation.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(bdLocation.getLongitude());
            sb.append("\nradius : ");
            sb.append(bdLocation.getRadius());
            if (bdLocation.getLocType() == 61) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(bdLocation.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(bdLocation.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(bdLocation.getAltitude());
                sb.append("\ndirection : ");
                sb.append(bdLocation.getDirection());
                sb.append("\naddr : ");
                sb.append(bdLocation.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (bdLocation.getLocType() == 161) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(bdLocation.getAddrStr());
                sb.append("\noperationers : ");
                sb.append(bdLocation.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (bdLocation.getLocType() == 66) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (bdLocation.getLocType() == 167) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                isLocationSuccess = false;
            } else if (bdLocation.getLocType() == 63) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
                isLocationSuccess = false;
            } else if (bdLocation.getLocType() == 62) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                isLocationSuccess = false;
            } else {
                isLocationSuccess = false;
            }
            sb.append("\nlocationdescribe : ");
            sb.append(bdLocation.getLocationDescribe());

            // Stopped on every result, success or failure, so the client does not keep scanning.
            locationClient.stop();

            // The city is saved for successful results only, before the callback reads
            // it as the last city.
            if (isLocationSuccess) {
                // Saved before the callback runs, so a callback that reads getLastCity sees the
                // new city.
                AppHelper.saveUserString("LAST_LOCATION_CITY_NAME", bdLocation.getCity());
            }

            // Failures are delivered too, with isSuccess false. The field is read at delivery
            // time, so a callback set after start still gets the result.
            if (callback != null) {
                callback.onLocationResult(bdLocation, isLocationSuccess);
            }

        }
    }
}
