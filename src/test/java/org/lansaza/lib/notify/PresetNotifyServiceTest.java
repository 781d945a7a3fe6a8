/*
 * Checks the path from a saved preset to a posted notification and from a tap on that notification
 * to the module's action. The test writes a preset with one tappable text module into the settings
 * store for variant 1. It then starts the service, waits for the presenter, and sends a RELOAD
 * broadcast, in that order. Once the notification is posted, it opens the click activity for
 * module t1 and expects a link-opening start that goes through the proxy activity. posted() and
 * the other loops poll, because the rendering and the tap handling finish off the test thread.
 */
package org.lansaza.lib.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KProxyActivity;
import org.lansaza.lockscreen.NoReflectiveActivityStart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The notification service renders the preset into a notification; a tap reaches the presenter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NoReflectiveActivityStart.class)
public class PresetNotifyServiceTest {

    /**
     * The one module has id t1 and a single-tap OPEN_LINK action; the tap intent and the final URL
     * check both rely on that id and that address.
     */
    private static final String PRESET = "{\"preset_info\": {\"version\": 17, \"title\": \"Notify\"},"
            + " \"preset_root\": {\"viewgroup_items\": ["
            + "{\"internal_type\": \"TextModule\", \"internal_id\": \"t1\", \"text_expression\": \"hello\","
            + " \"internal_events\": [{\"type\": \"SINGLE_TAP\", \"action\": \"OPEN_LINK\", \"url\": \"https://example.org/tap\"}]}]}}";

    /**
     * Polls the shadow NotificationManager up to 400 times at 50 ms each, about 20 seconds. It
     * returns null if no rendered notification for this id appears, which the caller turns into a
     * failed assertion.
     */
    private static Notification posted(Context app, int id) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the notify queue renders on its own thread
        for (int i = 0; i < 400; i++) {
            Notification n = shadowOf(manager).getNotification(id);
            // A notification posted without a content view does not count yet, so the loop keeps
            // waiting for the rendered one.
            if (n != null && n.contentView != null) {
                return n;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void presetIsRenderedAndATapReachesThePresenter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppSettings keeps the Application of the first test that used it, whose files are gone
        Field settings = AppSettings.class.getDeclaredField("instance");
        // The static field is private, so reflection has to open it first; setting it to null
        // makes the next getInstance build a fresh instance around this test's application.
        settings.setAccessible(true);
        settings.set(null, null);
        KContext.RenderInfo space = new KContext.RenderInfo();
        space.setVariantId(1); // notification 1's own space
        // try-with-resources closes the stream, so the preset file is complete before the service
        // ever reads it.
        try (OutputStream out = AppSettings.getInstance(app).openConfigOutput(space)) {
            out.write(PRESET.getBytes(StandardCharsets.UTF_8));
        }
        // The predicate passed here returns true for any context, so tryStart is not held back by
        // it.
        NotifyService.Companion.tryStart(app, PresetNotifyService.class, context -> true);
        Intent start = shadowOf(app).getNextStartedService();
        // If no queued intent names PresetNotifyService, start ends as null and the assertion
        // below fails.
        while (start != null && !PresetNotifyService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService(); // services the app started itself
        }
        assertNotNull(start);
        // Only create() runs here; startCommand is held back until the presenter reports
        // notification 1 as active.
        ServiceController<PresetNotifyService> service = Robolectric.buildService(PresetNotifyService.class, start).create();
        // the presenter sets its notification up on the notify queue; the service is active once it has the preset
        for (int i = 0; i < 100 && !NotifyPresenter.Companion.getInstance(app).isActive(1); i++) {
            Thread.sleep(50);
        }
        service.startCommand(0, 1);

        // a RELOAD for notification 1 loads the saved preset into it
        app.sendBroadcast(new Intent("org.lansaza.actions.RELOAD").setPackage(app.getPackageName())
                .putExtra("org.lansaza.extra.notificationId", 1));
        // Idling the main looper delivers the broadcast to its receivers before polling for the
        // notification starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no notification rendered from the preset", posted(app, 1));

        // The extras name notification 1 and module t1, which match the space written above and
        // the preset's internal_id.
        Intent tap = new Intent(app, NotifyClickActivity.class)
                .putExtra("org.lansaza.extra.notificationId", 1)
                .putExtra(NotifyClickActivity.EXTRA_MODULE_ID, "t1");
        Robolectric.buildActivity(NotifyClickActivity.class, tap).create();
        Intent opened = null;
        // Each pass sleeps, drains the main looper and takes the next started activity, for up to
        // 100 passes.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the tap did not run the module's action", opened);
        // the lock screen's service environment opens links through its proxy activity
        assertEquals(KProxyActivity.class.getName(), opened.getComponent().getClassName());
        // The link travels as an intent URI string in this extra, so the check only looks for the
        // address inside it.
        assertTrue(opened.getStringExtra("org.lansaza.lib.extra.INTENT_URI").contains("example.org/tap"));
        service.destroy();
    }
}
