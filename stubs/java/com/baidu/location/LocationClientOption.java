// Stand-in for the Baidu location SDK (not served by any registry): only the members the app calls.
package com.baidu.location;

/**
 * The options of a location request. The stand-in client reports one fix per start whatever they
 * say, so they are accepted and not kept.
 */
public class LocationClientOption {
    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }
}
