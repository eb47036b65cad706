// Stand-in for the AMap location SDK listener (the SDK needs AMap's servers): receives a fix or an error.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
