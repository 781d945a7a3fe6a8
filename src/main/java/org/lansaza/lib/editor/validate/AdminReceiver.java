/*
 * Logs when this app's device admin component is turned on or off; DeviceAdminRequirement builds
 * its admin component from this receiver's class.
 */
package org.lansaza.lib.editor.validate;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import org.lansaza.lib.KLog;

public class AdminReceiver extends DeviceAdminReceiver {

    private static final String logTag = KLog.tagOf(AdminReceiver.class);

    @Override
    public void onDisabled(Context context, Intent intent) {
        // The superclass handler runs first and only then is the change logged.
        super.onDisabled(context, intent);
        KLog.info(logTag, "Device admin disabled");
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        KLog.info(logTag, "Device admin enabled");
    }

}
