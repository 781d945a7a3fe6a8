/*
 * Runs a lock screen activity that shows an overlay view above the system keyguard. The overlay
 * lives either in this activity's lock container or in OverlayManager, depending on needsOverlay.
 * onResume resets brightness and calls lockIfNeeded, which finishes at once if a secure device is
 * already unlocked; otherwise it activates the overlay and starts fingerprint listening. Unlocking
 * comes as onDismiss from the overlay view or as a StateEvent on the event bus (fingerprint
 * success posts one). Either path may dismiss the system keyguard before closeLock deactivates the
 * overlay and finishes. System UI is pushed back to immersive full screen on visibility and focus
 * changes, and the bus registration made in onCreate is undone in onDestroy.
 */
package org.lansaza.lockscreen;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.lansaza.lib.EventBusBase;
import org.lansaza.lib.SubscriberIndexHolder;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.ErrorReporter;
import org.lansaza.lockscreen.event.FlagEvent;
import org.lansaza.lockscreen.event.SettingsEvent;
import org.lansaza.lockscreen.event.StateEvent;

public class KeyguardActivity extends AppCompatActivity
        implements View.OnSystemUiVisibilityChangeListener,
        EventBusBase.ExceptionListener,
        FingerprintAuthenticator.AuthListener,
        KeyguardDismissCallback
{
    private static final String TAG = KLog.makeTag(KeyguardActivity.class);

    public static final String EXTRA_SCREEN_ON = "org.lansaza.extra.keyguard.SCREEN_ON";

    // Full screen flags applied to the decor view
    private static final int systemUiFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE |
                                             View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                             View.SYSTEM_UI_FLAG_FULLSCREEN |
                                             View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                             View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                             View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;


    /**
     * Carries the delayed fingerprint retries and the delayed closeLock; onDestroy drops every
     * pending post.
     */
    private final Handler handler = new Handler();

    /**
     * One shared params object makes the overlay view fill the lock container whenever it is
     * added.
     */
    private final FrameLayout.LayoutParams overlayLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    private FrameLayout lockContainer;

    private FingerprintAuthenticator fingerprintAuthenticator;

    /**
     * Guarded by synchronized(this) in setOverlayActive, so views are added or removed only on a
     * real change of state.
     */
    private boolean overlayActive = false;

    /**
     * Listens only while the keyguard reports the device locked; when unlocked it cancels instead.
     * A status other than STATUS_OK from authenticate retries after 5000 ms until it succeeds.
     */
    @TargetApi(23)
    private void startFingerprintListening() {
        // Stays null below API 23 because onCreate creates the authenticator only from API 23.
        if (fingerprintAuthenticator != null) {
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (km == null || !km.isDeviceLocked()) {
                fingerprintAuthenticator.cancel();
            } else {
                if (fingerprintAuthenticator.authenticate(this) != FingerprintAuthenticator.STATUS_OK) {
                    // The retry calls this same method, so each attempt checks the lock state
                    // again and cancels once the device is unlocked.
                    handler.postDelayed(this::startFingerprintListening, 5000);
                } else {
                    KLog.info(TAG, "Listening for fingerprint");
                }
            }
        }
    }

    /**
     * With force false it dismisses only when KeyguardUtils reports the device not locked; force
     * skips that check. From API 26 the dismiss request is made without a callback.
     */
    private void dismissKeyguard(boolean force) {
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (km != null && (force || !KeyguardUtils.isDeviceLocked(km))) {
            if (KEnv.isSdkAtLeast(26)) {
                km.requestDismissKeyguard(this, null);
            } else {
                // If we can, we unlock the keyguard
                try {
                    KeyguardManager.KeyguardLock keyguardLock = km.newKeyguardLock("KLCK");
                    keyguardLock.disableKeyguard();
                } catch (SecurityException e) {
                    KLog.warn(TAG, "Unable to request keyguard dismiss");
                }

                // This flag is added even when disableKeyguard threw a SecurityException.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        }
    }

    private KeyguardOverlayView getOverlayView() {
        return KeyguardOverlayView.getInstance(this, this);
    }

    /**
     * The intent's contents are ignored; each launch or new intent only tries a non-forced
     * dismiss.
     */
    private void handleIntent(Intent intent) {
        dismissKeyguard(false);
    }

    void restoreSystemUi() {
        applySystemUiVisibility(true);
    }

    private void lockIfNeeded() {
        // Passing 0 always takes the not-fullscreen branch, so immersive flags are reapplied and
        // fingerprint listening starts.
        onSystemUiVisibilityChange(0);

        // A secure device that is already unlocked has nothing to guard, so the activity closes
        // instead of locking.
        if (KeyguardUtils.isDeviceSecure(this) && !KeyguardUtils.isContextDeviceLocked(this)) {
            KLog.info(TAG, "Screen is already unlocked, not locking");
            closeLock();
            return;
        }
        if (needsOverlay()) {
            OverlayManager.getInstance(this).setOverlayActive(true);
        } else {

            // Both branches clear FLAG_DISMISS_KEYGUARD, which dismissKeyguard may have set on
            // older releases, so the activity shows over the keyguard rather than dismissing it.
            if (KEnv.isSdkAtLeast(27)) {
                setShowWhenLocked(true);
                getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            setOverlayActive(true);
        }
        startFingerprintListening();
    }

    private void closeLock() {
        if (needsOverlay()) {
            OverlayManager.getInstance(this).setOverlayActive(false);
        } else {
            setOverlayActive(false);
        }
        // Called after the overlay is removed: if the device is still locked, listening continues;
        // otherwise it is cancelled.
        startFingerprintListening();
        finish();
    }

    /**
     * Examples: on API 22 the result is true whatever the security; on API 29 it is true with no
     * secure lock and false with one.
     */
    private boolean needsOverlay() {
        boolean isDeviceSecure = KeyguardUtils.isDeviceSecure(this);
        return !KEnv.isSdkAtLeast(23) || !isDeviceSecure;
    }

    private void releaseOverlay() {
        if (needsOverlay()) {
            OverlayManager.getInstance(this).updateLayout();
        }
    }

    private void applySystemUiVisibility(boolean sticky) {
        // Non-sticky immersive lets a swipe show the bars until flags are set again; sticky
        // re-hides them on its own.
        int flags = sticky ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(systemUiFlags | flags);
        releaseOverlay();
    }

    public void hideSystemUi() {
        applySystemUiVisibility(true);
    }

    private void setOverlayActive(boolean active) {
        synchronized (this) {
            // Remove only on a true-to-false change, add only on a false-to-true change; repeated
            // calls with the same value just store it.
            if (!active && overlayActive) {
                // Remove overlay View
                lockContainer.removeAllViews();
                getOverlayView().setKeyguardVisible(false);
                KLog.debug(TAG, "Overlay activity removed");

            } else if (active && !overlayActive) {
                // Add overlay view
                lockContainer.removeAllViews();
                // The overlay view is detached from any earlier parent before being added, since a
                // view can have only one parent.
                getOverlayView().detachFromParent();
                lockContainer.addView(getOverlayView(), overlayLayoutParams);
                getOverlayView().setKeyguardVisible(true);
                KLog.debug(TAG, "Overlay activity active");
            }
            overlayActive = active;
        }
    }

    /**
     * DIM_MODE_DARK drops brightness almost to zero with full dim. Any other level sets
     * brightness to -1, which hands it back to the system setting.
     */
    private void setDimmed(int level) {
        KLog.debug(TAG, "Set Dimmed to %s", level);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (level == DimMode.DIM_MODE_DARK) {
            lp.screenBrightness = 0.000001f;
            lp.dimAmount = 1f;
        } else {
            lp.screenBrightness = -1f;
            lp.dimAmount = 0f;
        }
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss(boolean success) {
        // A failed dismiss still closes the lock screen; it only skips dismissing the system
        // keyguard.
        if (success) {
            dismissKeyguard(true);
        }
        closeLock();
    }

    @Override
    public void onFingerprintSucceeded() {
        // Posting the event routes success through onUnlockRequest, so the keyguard dismissal and
        // the delayed close run on one path.
        SubscriberIndexHolder.getInstance().post(new StateEvent.Builder()
                .setDisableAndroidKeyguard()
                .build());
    }

    @Override
    public void onFingerprintFailed() {
        KLog.warn(TAG, "Fingerprint auth failed");

    }

    /**
     * Left empty so the back button cannot leave the lock screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        KLog.debug(TAG, "OnCreate: %s", savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.klck_lock_screen);

        lockContainer = findViewById(R.id.lock_container);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);

        // Registered here and unregistered in onDestroy; the @Subscribe methods below receive
        // events only in between.
        SubscriberIndexHolder.getInstance().register(this);

        if (KEnv.isSdkAtLeast(23)) {
            fingerprintAuthenticator = new FingerprintAuthenticator(this, this);
        }

        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        KLog.debug(TAG, "onDestroy:");
        // Stops pending fingerprint retries and a delayed closeLock from running on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        SubscriberIndexHolder.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        KLog.debug(TAG, "OnNewIntent: %s", intent);
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KLog.debug(TAG, "OnPause");
        // Listening is cancelled while paused; onResume reaches startFingerprintListening again
        // through lockIfNeeded.
        if (fingerprintAuthenticator != null) {
            fingerprintAuthenticator.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.debug(TAG, "OnResume");

        // Brightness is reset first, in case an earlier SettingsEvent left the window dark.
        setDimmed(DimMode.DIM_MODE_BRIGHT);
        lockIfNeeded();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // When the layout-fullscreen bit is clear, the bars were shown: immersive is set at once,
        // then switched to sticky 100 ms later.
        if ((visibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
            applySystemUiVisibility(false);

            getWindow().getDecorView().postDelayed(this::hideSystemUi, 100);
        }
        startFingerprintListening();
    }

    @Subscribe
    public void onUnlockRequest(StateEvent event) {
        if (event.isDisableAndroidKeyguard()) {
            dismissKeyguard(true);
        }
        // The close waits for the event's delay, in milliseconds.
        handler.postDelayed(this::closeLock, event.getDelay(this));
    }

    @Subscribe
    public void onUserInteractionEvent(FlagEvent event) {
        // Interaction only brightens the window; a non-interacting event leaves the dim level as
        // it is.
        if (event.isInteracting()) {
            setDimmed(DimMode.DIM_MODE_BRIGHT);
        }
    }

    @Subscribe
    public void onScreenWakeRequest(SettingsEvent event) {
        // The dim level comes from the settings event, and fingerprint listening is checked again
        // as the screen wakes.
        setDimmed(event.getDimMode());
        startFingerprintListening();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes are handed to the overlay view, whose result is
        // returned.
        return getOverlayView().onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        KLog.debug(TAG, "Window focus changed: %s", hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Any focus change, gained or lost, reapplies sticky immersive mode.
        hideSystemUi();
    }

    @Override
    @Subscribe
    public final void onSubscriberExceptionEvent(@NonNull SubscriberExceptionEvent event) {
        // Exceptions thrown inside event bus subscribers arrive here and go to the error reporter.
        ErrorReporter.report(this, event.throwable);
    }
}
