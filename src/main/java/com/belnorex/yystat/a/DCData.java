/*
 * Gathers base data, events and page histories into one payload and turns it into a flat JSON
 * object. toJson writes the base fields at the top level, skips empty ones, and adds a fixed
 * deviceType and sdkVersion. It appends "events" and "histories" arrays only when their lists are
 * non-empty. Any exception during this, including one from a null baseData, makes it return the
 * text "{}".
 */
package com.belnorex.yystat.a;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DCData {
    public BaseData baseData;
    public List<Event> events;
    public List<History> histories;

    @Override
    public final String toString() {
        return "DCData{" +
                "baseData=" + baseData +
                ", events=" + events +
                ", histories=" + histories +
                '}';
    }

    public final String toJson() {
        try {
			JSONObject json = new JSONObject();
			BaseData b = this.baseData;
			json.put("deviceType", 0);
			BaseData.putIfNotEmpty(json, "appKey", b.appKey);
			BaseData.putIfNotEmpty(json, "appVersion", b.appVersion);
			BaseData.putIfNotEmpty(json, "appName", b.appName);
			BaseData.putIfNotEmpty(json, "appSource", b.appSource);
			BaseData.putIfNotEmpty(json, "appInstallPkgSource", b.appInstallPkgSource);
			BaseData.putIfNotEmpty(json, "appChannel", b.appChannel);
			BaseData.putIfNotEmpty(json, "userId", b.userId);
			BaseData.putIfNotEmpty(json, "userName", b.userName);
			BaseData.putIfNotEmpty(json, "deviceId", b.deviceId);
			BaseData.putIfNotEmpty(json, "deviceOs", b.deviceOs);
			BaseData.putIfNotEmpty(json, "deviceModel", b.deviceModel);
			BaseData.putIfNotEmpty(json, "deviceBrand", b.deviceBrand);
			BaseData.putIfNotEmpty(json, "deviceRes", b.deviceRes);
			BaseData.putIfNotEmpty(json, "appNetWork", b.appNetWork);
			BaseData.putIfNotEmpty(json, "appGps", b.appGps);
			BaseData.putIfNotEmpty(json, "sdkVersion", "android-1.0.1");
			BaseData.putIfNotEmpty(json, "pkgId", b.pkgId);
			BaseData.putIfNotEmpty(json, "spName", b.spName);
			BaseData.putIfNotEmpty(json, "clientId", b.clientId);
			BaseData.putIfNotEmpty(json, "imei", b.imei);
			BaseData.putIfNotEmpty(json, "mac", b.mac);
			BaseData.putIfNotEmpty(json, "androidId", b.androidId);
			BaseData.putIfNotEmpty(json, "advId", b.advId);
			BaseData.putIfNotEmpty(json, "osVersion", b.osVersion);
            // The local array shadows the events field, but this.events in the loop still refers
            // to the list. An empty list leaves the key out entirely.
            if(events != null && events.size() > 0) {
                JSONArray events = new JSONArray();
                for (Event e : this.events) {
                    JSONObject event = new JSONObject();
                    event.put("eventId", e.eventId);
                    event.put("time", e.time);
                    // JSONObject.put with a null value removes the key, so a null extra, or a null
                    // page below, is left out of that element.
                    event.put("extra", e.extra);
                    events.put(event);
                }
                json.put("events", events);
            }
            if(histories != null && histories.size() > 0) {
                JSONArray histories = new JSONArray();
                for (History histo : this.histories) {
                    JSONObject obj = new JSONObject();
                    obj.put("page", histo.page);
                    obj.put("enterTime", histo.enterTime);
                    // Times are written as stored, so an unset time appears as -1.
                    obj.put("exitTime", histo.exitTime);
                    histories.put(obj);
                }
                json.put("histories", histories);
            }
            json.toString();
            return json.toString();
        } catch (Exception e) {
        }
        // Reached only through the catch.
        return "{}";
    }
}
