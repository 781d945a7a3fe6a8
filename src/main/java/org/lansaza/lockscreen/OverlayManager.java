/*
 * Keeps one process-wide manager that shows and hides the keyguard overlay as a full-screen
 * window. setOverlayActive adds or removes the KeyguardOverlayView obtained from
 * KeyguardOverlayView.getInstance, with this manager passed as its dismiss callback, and onDismiss
 * turns the overlay off. The window type is chosen on each activation: an application overlay on
 * Android O and later when overlay permission is granted, otherwise TYPE_PHONE, with a TYPE_PHONE
 * retry if adding fails. updateLayout re-adds the view when the chosen type has changed and
 * otherwise just updates the layout. The active flag is guarded by the instance lock.
 */
package org.lansaza.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.WindowContextHolder;

/**
 * Singleton-based manager for lock screen overlay.
 * Handles adding/removing the overlay view to window manager.
 */
public class OverlayManager implements KeyguardDismissCallback {

    private final static String TAG = KLog.tagFor(OverlayManager.class);

    /**
     * Application context, so the static instance does not keep an activity alive.
     */
    private final Context appContext;

    @SuppressLint("StaticFieldLeak")
    private static OverlayManager instance;

    private boolean active = false;
    /**
     * Window type used for the latest add; recomputed on each activation and compared in
     * updateLayout.
     */
    private int overlayType;

    private OverlayManager(@NonNull Context context) {
        appContext = context.getApplicationContext();
        overlayType = detectOverlayType();
    }

    @SuppressLint("NewApi")
    private void addOverlayView(@NonNull View view) {
        // Without overlay permission only TYPE_PHONE is tried; any other type returns without
        // adding the view.
        if (overlayType != WindowManager.LayoutParams.TYPE_PHONE &&  !Settings.canDrawOverlays(view.getContext())) {
            return;
        }
        try {
            // If the chosen type is rejected, the add is retried once as TYPE_PHONE; a second
            // failure is only logged.
            getWindowManager(appContext).addView(view, createLayoutParams(overlayType));
        } catch (RuntimeException e) {
            KLog.warn(TAG , "Unable to add overlay of type: " + overlayType);
            try {
                getWindowManager(appContext).addView(
                        view,
                        createLayoutParams(WindowManager.LayoutParams.TYPE_PHONE));
            } catch (RuntimeException ex) {
                KLog.warn(TAG , "Unable to add overlay of type: " + WindowManager.LayoutParams.TYPE_PHONE);
            }
        }
    }

    public static OverlayManager getInstance(@NonNull Context context) {
        // The class lock makes lazy creation happen once under concurrent callers; contexts passed
        // on later calls are ignored.
        synchronized (OverlayManager.class) {
            if (instance == null) {
                instance = new OverlayManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    private WindowManager.LayoutParams createLayoutParams(int type) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = type;
        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.BOTTOM;
        // Not focusable, so key input stays with the window behind; the layout flags and
        // match-parent size let the overlay cover the whole screen, decor areas included.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }

    private int detectOverlayType() {
        final int overlayType;
        // Example: Android 8 or later with overlay permission gives TYPE_APPLICATION_OVERLAY;
        // Android 7, or Android 8 without permission, gives TYPE_PHONE.
        if (KustomAppUtils.isSdkAtLeast(Build.VERSION_CODES.O)
                && Settings.canDrawOverlays(appContext)) {
            overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            overlayType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        return overlayType;
    }

    @SuppressLint("InlinedApi")
    private String overlayTypeName(int overlayType) {
        switch (overlayType) {
            case WindowManager.LayoutParams.TYPE_PHONE: return "APPLICATION_PHONE";
            case WindowManager.LayoutParams.TYPE_SYSTEM_ERROR: return "SYSTEM_ERROR";
            case WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY: return "APPLICATION_OVERLAY";
            default:
                return "UNKNOWN";
        }
    }

    private KeyguardOverlayView getOverlayView() {
        // Fetched on each use, with this manager passed as the dismiss callback.
        return KeyguardOverlayView.getInstance(WindowContextHolder.getWindowContext(appContext), this);
    }

    @NonNull
    private static WindowManager getWindowManager(@NonNull Context context) {
        context = WindowContextHolder.getWindowContext(context);
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private void removeOverlayView(@NonNull View view) {
        try {
            getWindowManager(appContext).removeViewImmediate(view);
        } catch (Exception e) {
            KLog.errorWithTrace(TAG, "Unable to overlay: " + view);
        }
    }

    @Override
    public void onDismiss(boolean currentOn) {
        // The flag is ignored; every dismiss hides the overlay.
        setOverlayActive(false);
    }

    boolean isActive() {
        synchronized (this) {
            return active;
        }
    }

    void refreshOverlay() {
        getOverlayView().onActionResult(UpdateFlags.VISIBILITY_FLAGS);
    }

    void updateLayout() {
        synchronized (this) {
            // Does nothing while inactive; the setOverlayActive calls below re-enter this same
            // monitor, which Java's reentrant locks allow.
            if (active) {
                int newOverlayType = detectOverlayType();
                // A window's type cannot change through updateViewLayout, so a different type,
                // e.g. after overlay permission was granted, means removing and re-adding the
                // view.
                if (newOverlayType != overlayType) {
                    setOverlayActive(false);
                    setOverlayActive(true);
                } else {
                    WindowManager.LayoutParams lp = createLayoutParams(overlayType);
                    try {
                        getWindowManager(appContext).updateViewLayout(getOverlayView(), lp);
                    } catch (Exception e) {
                        KLog.warnWithError(TAG, "Unable to update layout!", e);
                        // Fallback: re-add the view, then apply the layout again; any failure here
                        // is swallowed.
                        try {
                            setOverlayActive(false);
                            setOverlayActive(true);
                            lp = createLayoutParams(overlayType);
                            getWindowManager(appContext).updateViewLayout(getOverlayView(), lp);
                        } catch (Exception ignore) {}
                    }
                }
            }
        }
    }

    void setOverlayActive(boolean active) {
        synchronized (this) {
            // Only a change of state acts. True to false removes the view and hides it; false to
            // true picks a type, adds the view and shows it. Repeating the current value only
            // reassigns the flag.
            if (!active && this.active) {
                removeOverlayView(getOverlayView());
                getOverlayView().setKeyguardVisible(false);
            } else if (active  && !this.active) {
                overlayType = detectOverlayType();
                addOverlayView(getOverlayView());
                getOverlayView().setKeyguardVisible(true);
                overlayTypeName(overlayType);
            }
            this.active = active;
        }
    }

}
