// Stand-in for AMap's location options.
package com.amap.api.location;

public class AMapLocationClientOption {
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    /**
     * The flag is ignored in this stub; AMap keeps it.
     */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public enum AMapLocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }
}
