// Stand-in for AMap's location result; here it only ever carries an error.
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Always null in this stub; AMap gives the located city name.
     */
    public String getCity() {
        return null;
    }
}
