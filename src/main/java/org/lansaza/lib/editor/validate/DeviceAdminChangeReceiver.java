/*
 * Device admin receiver that runs the platform's default handling and then logs when the app's
 * admin rights are enabled or disabled.
 */
package org.lansaza.lib.editor.validate;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import org.lansaza.lib.KLog;

public class DeviceAdminChangeReceiver extends DeviceAdminReceiver {

    /**
     * The tag is made from DeviceAdminCheck, so these log lines carry that class's tag.
     */
    private static final String TAG = KLog.makeLogTag(DeviceAdminCheck.class);

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        KLog.i(TAG, "Device admin disabled");
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        KLog.i(TAG, "Device admin enabled");
    }

}
