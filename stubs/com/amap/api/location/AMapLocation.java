// Stand-in for the AMap location result (the SDK needs AMap's servers): a Location with a district and an error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** Location permission missing or no fix known to the system. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;
    private String district = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDistrict() {
        return district;
    }

    void setDistrict(String district) {
        this.district = district == null ? "" : district;
    }
}
