/*
 * Builds the form-upload map for one icon, as a fresh HashMap on every call.
 */
package com.callemex.wkdy.configure;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the UpYun form upload of a user's icon.
 */
public class MHelper {

    // the UpYun space that holds the icons
    private static final String BUCKET = "wkdy-icon";
    // seconds that a form stays valid
    private static final long EXPIRATION = 600;

    /**
     * save-key is the path the file gets in the space: the icon name with a leading slash.
     */
    public static Map<String, Object> iconParams(String iconUrl) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bucket", BUCKET);
        // Adds the slash only when missing: "a.png" and "/a.png" both give "/a.png"; a null
        // iconUrl throws.
        params.put("save-key", iconUrl.startsWith("/") ? iconUrl : "/" + iconUrl);
        // Seconds since the epoch plus 600, stored as a Long: a call at 1000 s gives 1600.
        params.put("expiration", System.currentTimeMillis() / 1000 + EXPIRATION);
        return params;
    }
}
