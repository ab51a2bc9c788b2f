// Stand-in for Baidu's LocationClientOption: the settings of a location request (the stand-in client reports no fix whatever they are).
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpanMillis) {
    }

    public void disableCache(boolean disable) {
    }
}
