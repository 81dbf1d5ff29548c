/*
 * Lets Robolectric start the app with SoLoader in test mode, then runs MApplication's own startup
 * unchanged.
 */
package com.callemex.wkdy.configure;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this in place of MApplication ("Test" + the application class name): Fresco's
 * native loader has no library folder under Robolectric, so SoLoader runs in test mode first.
 */
public class TestMApplication extends MApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
