// Stand-in for the Baidu location SDK (not served by any registry): only the members the app calls.
package com.baidu.location;

/**
 * One location result. Type 161 is a network fix; 62 means no fix could be had.
 */
public class BDLocation {
    String time;
    int locType;
    double latitude;
    double longitude;
    String city;
    String addrStr;

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 0f;
    }

    public float getSpeed() {
        return 0f;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public double getAltitude() {
        return 0d;
    }

    public float getDirection() {
        return 0f;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public int getOperators() {
        return 0;
    }

    public String getLocationDescribe() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
