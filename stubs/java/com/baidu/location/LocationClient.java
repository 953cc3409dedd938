// Stand-in for the Baidu location SDK (not served by any registry): only the members the app calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The device's position comes from the system property "stub.location", written
 * "latitude,longitude,city[,address]" (e.g. "30.27,120.15,杭州市"). Each start() reports one result
 * to the listeners on the main thread: a network fix (type 161) from that setting, or type 62 (no
 * fix) when it is unset or unreadable.
 */
public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = readLocation();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation readLocation() {
        BDLocation location = new BDLocation();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        location.locType = 62;
        String setting = System.getProperty("stub.location");
        if (setting != null) {
            String[] parts = setting.split(",");
            try {
                if (parts.length >= 3) {
                    location.latitude = Double.parseDouble(parts[0].trim());
                    location.longitude = Double.parseDouble(parts[1].trim());
                    location.city = parts[2].trim();
                    location.addrStr = parts.length > 3 ? parts[3].trim() : null;
                    location.locType = 161;
                }
            } catch (NumberFormatException ignore) {
            }
        }
        return location;
    }
}
