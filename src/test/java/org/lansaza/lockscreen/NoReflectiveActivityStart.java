package org.lansaza.lockscreen;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A device where the hidden ActivityManagerNative is not reachable: the app's reflective activity
 * start is unavailable and it starts activities through the context, as it does on such devices.
 */
@Implements(className = "android.app.ActivityManagerNative", isInAndroidSdk = false)
public class NoReflectiveActivityStart {

    @Implementation
    protected static Object getDefault() {
        return null;
    }
}
