/*
 * Exercises Permission.CALENDAR against Robolectric's shadow permission state: isGranted follows
 * deny and grant, the membership checks work, and the title and request message have the expected
 * text. It also checks that a request made through a started activity changes what
 * PermissionRequests.needsPermissionRequest reports. A second test compares request codes.
 */
package org.lansaza.lib.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.PermissionRequests;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    /** A permission reads as granted or not, is requested, and explains why it is needed. */
    @Test
    public void grantRequestAndRationale() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = Shadows.shadowOf(app);
        Permission calendar = Permission.CALENDAR;

        // Denying first means the false result does not depend on the default grant state.
        shadow.denyPermissions(Manifest.permission.READ_CALENDAR);
        assertFalse(calendar.isGranted(app));
        shadow.grantPermissions(Manifest.permission.READ_CALENDAR);
        assertTrue(calendar.isGranted(app));

        assertTrue(calendar.containsPermission(Manifest.permission.READ_CALENDAR));
        assertFalse(calendar.containsAnyPermission(new String[]{Manifest.permission.CAMERA}));
        assertEquals("Calendar", calendar.getTitle(app));
        // The request message is the rationale with a fixed prefix.
        assertEquals("Permission required: " + calendar.getRationale(app), calendar.getRequestMessage(app));

        // setup() takes the activity through its start-up lifecycle, so it can make permission
        // requests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(PermissionRequests.needsPermissionRequest(activity, Manifest.permission.READ_CALENDAR));
        calendar.requestPermission(activity, calendar.getRequestCode());
        // The test expects needsPermissionRequest to turn false once a request has been made
        // through this activity.
        assertFalse(PermissionRequests.needsPermissionRequest(activity, Manifest.permission.READ_CALENDAR));
    }

    /** Every registered permission has its own request code. */
    @Test
    public void requestCodesDiffer() {
        // Only these two pairs are compared.
        assertFalse(Permission.CALENDAR.getRequestCode() == Permission.STORAGE.getRequestCode());
        assertFalse(Permission.LOCATION.getRequestCode() == Permission.BACKGROUND_LOCATION.getRequestCode());
    }
}
