/*
 * Wires SBNService and NotificationService together under Robolectric the way the system would.
 * Notification access is granted through secure settings, and binding to SBNService returns the
 * binder of a service created in the test. Each test then gives the listener a notification, or
 * adds a media controller to the session manager's shadow, and idles the main looper. It reads the
 * outcome from the NotificationBroker or MusicBroker that BrokerManager hands out. tearDown
 * releases BrokerManager and destroys both services, so every test must call startServices first.
 */
package org.lansaza.lib.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.services.CacheReads;
import org.lansaza.config.MainSettings;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.MusicBroker;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.services.SBNService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A posted notification and a media session reach their brokers through SBNService. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /**
     * Both fields are set by startServices. tearDown destroys the listener before SBNService.
     */
    private ServiceController<SBNService> sbn;
    private ServiceController<NotificationService> listener;

    @After
    public void tearDown() {
        BrokerManager.release();
        listener.destroy();
        sbn.destroy();
    }

    /** Starts SBNService and the listener as the system would, with notification access granted. */
    private void startServices(Application app) throws Exception {
        // the user granted notification access
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        // the host hands SBNService's binder to whoever binds it, as the system would
        Intent bind = new Intent(app, SBNService.class);
        // With false, an unbind no longer calls onServiceDisconnected on the connection.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        sbn = Robolectric.buildService(SBNService.class, bind).create();
        // CacheReads.await waits on the new service before its binder is registered for bind
        // calls.
        CacheReads.await(sbn.get());
        // Any bindService with an intent equal to bind now connects to this binder, so binds reach
        // the SBNService created above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SBNService.class), sbn.get().onBind(bind));
        // Created after the binding is registered, so a bind it makes to SBNService can find the
        // binder.
        listener = Robolectric.buildService(NotificationService.class).create();
    }

    @Test
    public void postedNotificationReachesTheBroker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        startServices(app);
        NotificationBroker notifications = (NotificationBroker) BrokerManager.getInstance(app).getBroker(BrokerType.NOTIFICATION);
        // Idling lets the broker and services finish their main-thread setup before anything is
        // posted.
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Hi").setContentText("there").build();
        // The shadow only lists the notification as active, and onNotificationPosted is then
        // called by hand with that entry.
        shadowOf(listener.get()).addActiveNotification(pkg, 7, notification);
        StatusBarNotification posted = listener.get().getActiveNotifications()[0];
        listener.get().onNotificationPosted(posted);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is kept per package, and this app has posted only this one notification.
        assertEquals(1, notifications.getCountFor(pkg));
        assertEquals("Hi", notifications.getTitle(0, false));
    }

    @Test
    public void keyComesFromTheSameListAsTheTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startServices(app);
        NotificationBroker notifications = (NotificationBroker) BrokerManager.getInstance(app).getBroker(BrokerType.NOTIFICATION);
        shadowOf(Looper.getMainLooper()).idle();

        // an ongoing notification first, then a clearable one
        shadowOf(listener.get()).addActiveNotification("com.example.player", 1, new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Playing").setOngoing(true).build());
        shadowOf(listener.get()).addActiveNotification(app.getPackageName(), 2, new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Hi")
                .setStyle(new Notification.InboxStyle().addLine("a").addLine("b")).build());
        // Index 0 with false gives Hi rather than the ongoing Playing notification that was added
        // first.
        assertEquals("Hi", notifications.getTitle(0, false));
        // The key must come from the same list as the title: Hi is the second active notification,
        // at index 1, and its key is returned for index 0.
        assertEquals(listener.get().getActiveNotifications()[1].getKey(), notifications.getKey(0, false));
        // Both lines added through the inbox style are counted.
        assertEquals(2, notifications.getLinesCount(0, false));
        assertEquals("0", notifications.getFirstIndex(app.getPackageName()));
        // With an s before the package name, the player's first index comes back as s0, while this
        // app's plain query gives 0.
        assertEquals("s0", notifications.getFirstIndex("scom.example.player"));
    }

    @Test
    public void playingSessionReachesTheMusicBroker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user picked the player
        MainSettings.Companion.getInstance(app).setString(MainSettings.playerPref, "com.example.player");
        startServices(app);
        MusicBroker music = (MusicBroker) BrokerManager.getInstance(app).getBroker(BrokerType.MUSIC);
        shadowOf(Looper.getMainLooper()).idle();

        // A new MediaSession supplies the token. The controller's package, state and metadata all
        // come from its shadow, and the package matches the chosen player.
        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        shadowOf(controller).setPackageName("com.example.player");
        // Playing at position 42000 ms with speed 1.
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 42000, 1f).build());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build());
        // Adding the controller to the MediaSessionManager shadow makes it an active session, and
        // idling lets that change reach the music broker.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Song", music.getTrackTitle());
        assertEquals("Band", music.getArtist());
        assertEquals("com.example.player", music.getPackageName());
        assertTrue(music.isPlaying());
        // The position is reported in seconds: 42000 ms gives 42.
        assertEquals(42, music.getPosition());
    }
}
