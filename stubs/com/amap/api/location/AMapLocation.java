// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: only the members this app
// calls.
package com.amap.api.location;

import android.location.Location;

/**
 * A location fix. Error code 0 means the fix holds a position; any other code means there is none.
 */
public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;

    /** No position could be had. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;

    private int errorCode = LOCATION_SUCCESS;

    private String city = "";

    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
