/*
 * Sticky background service that decides when the keyguard activity is shown and keeps the
 * foreground notification current. onCreate registers with the event bus and then the broadcast
 * receivers; the screen receiver reports back through onScreenStateChanged. Lock requests travel
 * as ScreenEvent on the bus, from onStartCommand and from screen-off. onLockRequest receives them
 * and runs shouldLock before starting KeyguardActivity. StateEvent unlocks set restoredLocked,
 * which the next shouldLock reads. On Marshmallow and later, render flag events refresh the
 * notification. Removing the task schedules a restart five seconds later.
 */
package org.lansaza.lockscreen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.ThreadMode;
import org.lansaza.config.ScreenLockSettings;
import org.lansaza.lib.EventBusBase;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.SubscriberIndexHolder;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Event;
import org.lansaza.lib.notify.NotifyPresenter;
import org.lansaza.lib.service.ServiceState;
import org.lansaza.lib.utils.ErrorReporter;
import org.lansaza.lib.utils.ForegroundPkgHelper;
import org.lansaza.lib.utils.LauncherUtils;
import org.lansaza.lib.utils.PowerDisplayUtils;
import org.lansaza.lib.utils.UiModeUtils;
import org.lansaza.lockscreen.event.ScreenEvent;
import org.lansaza.lockscreen.event.SettingsEvent;
import org.lansaza.lockscreen.event.StateEvent;
import org.lansaza.lockscreen.receivers.CarModeReceiver;
import org.lansaza.lockscreen.receivers.NotificationReceiver;
import org.lansaza.lockscreen.receivers.PhoneStateReceiver;
import org.lansaza.lockscreen.receivers.ScreenListener;
import org.lansaza.lockscreen.receivers.ScreenReceiver;

public class LockService extends Service implements EventBusBase.ExceptionListener, ScreenListener {

    /**
     * Boolean intent extra read in onStartCommand and passed as the last setForeground argument;
     * it is absent or false by default.
     */
    public static final String EXTRA_FOREGROUND = "extra_foreground";
    public static final String ACTION_KEEP_ALIVE = "org.lansaza.lock.KEEP_ALIVE";
    /**
     * Used as an intent extra key: only its presence is checked, so any value forces the lock.
     */
    public static final String ACTION_FORCE_LOCK = "org.lansaza.lock.FORCE_LOCK";
    /**
     * Built with this service as its ScreenListener, so screen changes arrive at
     * onScreenStateChanged.
     */
    private final ScreenReceiver screenReceiver =  new ScreenReceiver(this);
    private final CarModeReceiver carModeReceiver = new CarModeReceiver();
    private final NotificationReceiver notificationReceiver = new NotificationReceiver();
    private TelephonyManager telephonyManager;
    private PhoneStateReceiver phoneStateReceiver;
    private static final String LOG_TAG = KLog.makeLogTag(LockService.class);
    NotifyPresenter notifyPresenter;
    /**
     * Copied from the last StateEvent's hasStoreState and cleared once a lock starts, so it forces
     * at most one lock.
     */
    private boolean restoredLocked = false;

    @Override
    public IBinder onBind(Intent intent) {
        // No binding provided
        return null;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
     */
    private Intent createKeyguardIntent() {
        Intent intent = new Intent(this, KeyguardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public void onCreate() {
        KLog.info(LOG_TAG, "OnCreate");
        super.onCreate();

        notifyPresenter = NotifyPresenter.Companion.getInstance(this);

        // The bus registration comes before registerReceivers, so events posted as soon as
        // receivers fire reach this service.
        SubscriberIndexHolder.getInstance().register(this);
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        ServiceState.update(this);

        // After a crash, the handler asks KLockEnv to start the service again.
        ErrorReporter.INSTANCE.setCallback(LockServiceCrashHandler.INSTANCE);

        registerReceivers();

    }

    private void registerReceivers() {
        // Built once and reused, so registering again after an unregister keeps the same receiver.
        if (phoneStateReceiver == null) {
            phoneStateReceiver = new PhoneStateReceiver(this);
        }
        phoneStateReceiver.register(this);
        screenReceiver.register(this);
        carModeReceiver.register(this);
        notificationReceiver.register(this);
    }

    /**
     * The checks run in order, and the first match decides. A disabled lock screen always wins; a
     * restored lock with the phone idle, or a forced request, then locks even with the screen on,
     * during a call or in car mode. For example, a forced request during a call returns true,
     * because the forced check comes before the call-state check. A normal request with the
     * display on returns false.
     */
    private boolean shouldLock(ScreenEvent event) {
        if (!ScreenLockSettings.Companion.getInstance(this).isLockEnabled()) {
            KLog.debug(LOG_TAG, "Not locking because lock screen not enabled");
            return false;
        }
        if (restoredLocked && event.isPhoneIdle()) {
            KLog.debug(LOG_TAG, "Locking because of restored state");
            return true;
        } else if (event.isForced()) {
            KLog.debug(LOG_TAG, "Locking because of request forced");
            return true;
        } else if (!event.isIgnoreScreenState() && PowerDisplayUtils.isAnyDisplayOn(this)) {
            KLog.debug(LOG_TAG, "Not locking because of screen on");
            return false;
        } else if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            KLog.debug(LOG_TAG, "Not locking because of running call");
            return false;
        } else if (ForegroundPkgHelper.isWhitelistedPkgRunning(this)) {
            KLog.debug(LOG_TAG, "Not locking since a whitelisted pkg is in foreground");
            return false;
        } else if (!event.isIgnoreCarMode() && UiModeUtils.isCarMode(this)) {
            KLog.debug(LOG_TAG, "Not locking because in Car UI Mode");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Mirrors registerReceivers and assumes it has run, since phoneStateReceiver is non-null only
     * after that.
     */
    private void unregisterReceivers() {
        phoneStateReceiver.unregister(this);
        unregisterReceiver(phoneStateReceiver);
        unregisterReceiver(screenReceiver);
        unregisterReceiver(carModeReceiver);
        unregisterReceiver(notificationReceiver);
    }

    @Override
    public void onScreenStateChanged(boolean visible) {
        KLog.printf(LOG_TAG, "Visibility changed to %s",visible);
        // Becoming invisible is posted as a lock request that ignores the screen state.
        if (!visible) {
            SubscriberIndexHolder.getInstance().post(new ScreenEvent.Builder()
                    .setIgnoreScreenState()
                    .build());
        }

        // Both states update the shared context's visibility and refresh the overlay, after any
        // lock request for going invisible has been posted.
        LockScreenContext kc = LockScreenContext.getInstance(this);
        kc.setVisible(visible);
        OverlayManager.getInstance(this).refreshOverlay();


        if (visible) {
            OverlayManager om = OverlayManager.getInstance(this);
            // When the view becomes visible with the overlay active, the lock decision ignores
            // the screen state. If it passes, the keyguard starts with the SCREEN_ON extra.
            if (om.isActive()) {
                ScreenEvent se = new ScreenEvent.Builder()
                        .setIgnoreScreenState()
                        .build();

                if (shouldLock(se)) {
                    Intent intent = createKeyguardIntent();
                    intent.putExtra(KeyguardActivity.EXTRA_SCREEN_ON, true);
                    LauncherUtils.startActivityFromService(this, intent, true);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KLog.info(LOG_TAG, "OnStartCommand");

        if (KEnv.isMarshmallowOrLater()) {
            notifyPresenter.setForeground(this, true, 0, intent != null && intent.getBooleanExtra(EXTRA_FOREGROUND, false));
        }

        // Lock request
        SubscriberIndexHolder.getInstance().post(new ScreenEvent.Builder()
                .setForced(intent != null && intent.hasExtra(ACTION_FORCE_LOCK))
                .build());

        if (KEnv.isMarshmallowOrLater()) {
            notifyPresenter.refreshForeground(UpdateFlags.ALL, this, 0, true);
        }

        return START_STICKY;
    }

    @org.greenrobot.eventbus.Subscribe
    public void onLoadNotificationPresetEvent(@NonNull LoadNotificationPresetEvent event) {
        if (KEnv.isMarshmallowOrLater()) {
            notifyPresenter.loadArchive(event.presetIndex, event.presetName);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onLockRequest(ScreenEvent event) {
        // Clearing restoredLocked after starting the activity stops the restored state from
        // forcing later locks.
        if (shouldLock(event)) {
            KLog.info(LOG_TAG, "Locking screen");
            LauncherUtils.startActivityFromService(this, createKeyguardIntent(), true);
            restoredLocked = false;
        }
    }

    /**
     * Each SettingsEvent wakes the screen, including the one the overlay posts on unlock.
     * ACQUIRE_CAUSES_WAKEUP turns the display on, and the 500 ms timeout releases the lock
     * automatically.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onScreenWakeRequest(SettingsEvent event) {
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        if (pm != null) {
            PowerManager.WakeLock wakeLock = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                    LOG_TAG);
            wakeLock.acquire(500);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus first so no event arrives mid-teardown, then hides the
        // notification and releases the receivers.
        SubscriberIndexHolder.getInstance().unregister(this);
        if (KEnv.isMarshmallowOrLater()) {
            notifyPresenter.setVisible(notifyPresenter.getNotificationId(), false);
        }
        unregisterReceivers();
        ServiceState.update(this);
        super.onDestroy();
    }

    @Override
    @org.greenrobot.eventbus.Subscribe
    public void onSubscriberExceptionEvent(@NonNull org.greenrobot.eventbus.SubscriberExceptionEvent event) {
        KLog.error(LOG_TAG, "Event exception", event.throwable);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onUnlockRequest(StateEvent event) {
        // The unlock event's hasStoreState value decides whether shouldLock later locks straight away
        // while the phone is idle.
        restoredLocked = event.hasStoreState();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        KLog.info(LOG_TAG, "OnTaskRemoved");

        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // A one-shot, immutable PendingIntent restarts this service 5 seconds later.
        // ELAPSED_REALTIME_WAKEUP fires it even if the device is asleep.
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 5000, //5 seconds
                PendingIntent.getService(
                        this,
                        1,
                        new Intent(getApplicationContext(), LockService.class), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Runs on a background thread. The third argument is true when the request contains
     * FLAG_TICK_MINUTE or FLAG_VISIBILITY.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUpdate(@NonNull LockScreenContext.RenderFlagsEvent event) {
        if (KEnv.isMarshmallowOrLater()) {
            notifyPresenter.refreshForeground(event.getFlags(), this, 0,
                    event.getFlags().hasFlag(UpdateFlags.FLAG_TICK_MINUTE) || event.getFlags().hasFlag(UpdateFlags.FLAG_VISIBILITY));
        }
    }

    /**
     * Bus event carrying a notification preset name, which may be null, and an index;
     * onLoadNotificationPresetEvent reads both fields.
     */
    @Event
    public static class LoadNotificationPresetEvent {
        private final String presetName;
        private final int presetIndex;

        LoadNotificationPresetEvent(@Nullable String presetName, int presetIndex) {
            this.presetName = presetName;
            this.presetIndex = presetIndex;
        }

    }
}
