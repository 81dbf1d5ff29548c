/*
 * onCheckSuccess does nothing here, so a city reaches a caller only through a subclass that
 * overrides it and then calls checkGPS. At most one location client exists at a time, and
 * onDestory is the one place it is released.
 */
package com.callemex.wkdy.utils;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalnonix.util.XApp;

/**
 * Finds where the device is once: the fix is stored as the user's location (XApp.setLocation) and its city is handed
 * to onCheckSuccess on the main thread. Without a fix nothing is reported.
 */
public class GPSUtils {

    private AMapLocationClient locationClient;

    public void onCheckSuccess(String city) {

    }

    public void checkGPS(final Activity activity) {
        // Stops a client left from an earlier call, so a second checkGPS replaces the first
        // request.
        onDestory();
        // Built on the application context so the client does not keep the Activity.
        locationClient = new AMapLocationClient(activity.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // One fix is enough.
                onDestory();
                // A null location or a nonzero error code is dropped without a callback and, since
                // the client is already gone, without a retry.
                if (location != null && location.getErrorCode() == 0) {
                    // Coordinates are stored as text, longitude before latitude, after the city.
                    XApp.setLocation(activity.getApplicationContext(), location.getCity(),
                            String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
                    onCheckSuccess(location.getCity());
                }
            }
        });
        locationClient.startLocation();
    }

    /**
     * Stops a location request still running.
     */
    public void onDestory() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Cleared so a second onDestory call does nothing.
            locationClient = null;
        }
    }
}
