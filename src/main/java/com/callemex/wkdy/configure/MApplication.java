/*
 * Sets up the framework's static configuration when the process starts: app id, secret, version
 * name, token address and API root all go into XInit fields that later requests read.
 */
package com.callemex.wkdy.configure;

import com.jalnonix.BaseApplication;
import com.jalnonix.basic.XInit;
import com.jalnonix.util.XApp;
import com.callemex.wkdy.R;

/**
 * The app's Application: points the framework at the API server named in settings.xml, which
 * the system property wkdy.server overrides when set.
 */
public class MApplication extends BaseApplication {

    private static MApplication instance;

    /**
     * The running application; null before onCreate.
     */
    public static MApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so getInstance already returns this object for anything that
        // runs inside it.
        instance = this;
        super.onCreate();
    }

    @Override
    protected void initAppConfig() {
        super.initAppConfig();
        // The server text must not end in a slash: with server S the token address becomes S +
        // "/token".
        String server = System.getProperty("wkdy.server", getString(R.string.api_server));
        XInit.APPID = getString(R.string.api_appid);
        XInit.SECRET = getString(R.string.api_secret);
        XInit.VERSION_NAME = XApp.versionName(this);
        XInit.TOKEN_FULL_URL = server + "/token";
        // actions are appended to it: "user/login" is posted to server + "/api/user/login"
        XInit.ROOT_URL = server + "/api/";
    }
}
