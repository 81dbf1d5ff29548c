// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: plain, it decides nothing.
// The device's position is whatever a test (or a setting made through setDeviceLocation) gives; by default there is
// none, and a location request reports ERROR_CODE_FAILURE_LOCATION. Each startLocation() reports one fix to the
// listener on the main thread, unless the client was stopped first.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static boolean hasDeviceLocation;
    private static double deviceLatitude;
    private static double deviceLongitude;
    private static String deviceCity;
    private static String deviceAddress;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AMapLocationListener listener;

    private AMapLocationClientOption option;

    private boolean started;

    /**
     * The context is ignored, so no location service is bound, unlike the real client.
     */
    public AMapLocationClient(Context context) {
    }

    /**
     * The position the device reports from now on.
     */
    public static synchronized void setDeviceLocation(double latitude, double longitude, String city, String address) {
        hasDeviceLocation = true;
        deviceLatitude = latitude;
        deviceLongitude = longitude;
        deviceCity = city;
        deviceAddress = address;
    }

    /**
     * The device reports no position from now on.
     */
    public static synchronized void clearDeviceLocation() {
        hasDeviceLocation = false;
    }

    private static synchronized AMapLocation currentFix() {
        AMapLocation location = new AMapLocation("lbs");
        if (hasDeviceLocation) {
            location.setLatitude(deviceLatitude);
            location.setLongitude(deviceLongitude);
            location.setCity(deviceCity);
            location.setAddress(deviceAddress);
            location.setTime(System.currentTimeMillis());
        } else {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        }
        return location;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is stored but never read, so mode and interval change nothing. The real client
     * locates by them and, by default, keeps reporting fixes rather than one per startLocation.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(currentFix());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
