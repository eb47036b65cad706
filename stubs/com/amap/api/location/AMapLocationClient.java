// Stand-in for the AMap location client (the SDK needs AMap's servers): the system's last known fix, district via Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/** One answer per startLocation, delivered on the main thread unless stopped first. */
public class AMapLocationClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private volatile AMapLocationListener listener;
    private volatile int generation;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final int started = ++generation;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = locate();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        AMapLocationListener l = listener;
                        if (started == generation && l != null) l.onLocationChanged(result);
                    }
                });
            }
        }, "amap-location");
        t.setDaemon(true);
        t.start();
    }

    public void stopLocation() {
        generation++;
    }

    public void onDestroy() {
        generation++;
        listener = null;
    }

    private AMapLocation locate() {
        Location best = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            for (String provider : lm.getAllProviders()) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                } catch (SecurityException | IllegalArgumentException ignored) {
                }
            }
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            return failed;
        }
        AMapLocation fix = new AMapLocation(best);
        fix.setDistrict(district(best));
        return fix;
    }

    private String district(Location l) {
        try {
            // Unlike the AMap SDK, which resolves the district on its own servers, this uses the
            // platform Geocoder. So the district is empty where no geocoder answers, and it may be
            // a city name when the address has no sub-locality.
            List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                return a.getSubLocality() != null ? a.getSubLocality() : a.getLocality();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
