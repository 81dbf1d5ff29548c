// Stand-in for the RongCloud IM library (io.rong.imlib), which no registry serves: only the members this app calls.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * The name and portrait that chat screens show for a user id.
 */
public class UserInfo {

    private final String userId;

    private final String name;

    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
