/*
 * Checks that the manifest registers AdminReceiver for the device-admin enabled broadcast in this
 * app's package. It then calls onReceive directly with the enabled and disabled actions and looks
 * for a log line for each.
 */
package org.lansaza.lib.editor.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdminReceiverTest {

    @Test
    public void manifestDeclaresTheAdminComponentAndItLogsEnableAndDisable() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to receivers of this app.
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName()), 0);
        assertEquals(AdminReceiver.class.getName(), found.get(0).activityInfo.name);

        AdminReceiver receiver = new AdminReceiver();
        receiver.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        receiver.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        // All captured log messages are joined into one string, so the check depends on neither
        // tags nor order.
        String logs = ShadowLog.getLogs().stream().map(l -> l.msg).reduce("", String::concat);
        assertTrue(logs, logs.contains("Device admin enabled") && logs.contains("Device admin disabled"));
    }
}
