package org.lansaza.lib.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.services.SBNService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** J13: a notification posted to the listener reaches the notification broker through SBNService. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private ServiceController<SBNService> sbn;
    private ServiceController<NotificationService> listener;

    @After
    public void tearDown() {
        BrokerManager.release();
        listener.destroy();
        sbn.destroy();
    }

    @Test
    public void postedNotificationReachesTheBroker() {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        // the user granted notification access
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        // the host hands SBNService's binder to whoever binds it, as the system would
        Intent bind = new Intent(app, SBNService.class);
        sbn = Robolectric.buildService(SBNService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SBNService.class), sbn.get().onBind(bind));
        listener = Robolectric.buildService(NotificationService.class).create();
        NotificationBroker notifications = (NotificationBroker) BrokerManager.getInstance(app).getBroker(BrokerType.NOTIFICATION);
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Hi").setContentText("there").build();
        shadowOf(listener.get()).addActiveNotification(pkg, 7, notification);
        StatusBarNotification posted = listener.get().getActiveNotifications()[0];
        listener.get().onNotificationPosted(posted);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.getCountFor(pkg));
        assertEquals("Hi", notifications.getTitle(0, false));
    }
}
