/*
 * Shows and hides one full-screen, non-focusable overlay window holding the KeyguardOverlayView,
 * through a process-wide instance. getInstance creates that instance once from the application
 * context. setActive adds or removes the view only when the state actually changes, and it chooses
 * the window type afresh on each add. refreshLayout either updates the layout in place or rebuilds
 * the window when the type it would now choose differs. setActive, refreshLayout and isActive run
 * under the instance lock, and any screen state event drops the overlay.
 */
package org.lansaza.lockscreen;

import static android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
import static android.view.WindowManager.LayoutParams.TYPE_PHONE;
import static android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import org.lansaza.lib.ContextHelper;
import org.lansaza.lib.JsonHelper;
import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;

public class KeyguardOverlayManager implements OverlayStateListener {
    @SuppressLint("StaticFieldLeak")
    private static KeyguardOverlayManager instance;


    private static final String TAG = KLog.tagFor(KeyguardOverlayManager.class);

    private final Context appContext;
    /**
     * Window type chosen at the last add; refreshLayout compares it against a fresh selection.
     */
    private int overlayType;
    private boolean active = false;

    /**
     * Synchronized so that concurrent first calls build only one instance, which keeps the
     * application context rather than the caller's.
     */
    public static synchronized KeyguardOverlayManager getInstance(@NonNull Context context) {
        if (instance== null) {
            instance = new KeyguardOverlayManager(context.getApplicationContext());
        }
        return instance;
    }

    private KeyguardOverlayManager(@NonNull Context context) {
        this.appContext = context.getApplicationContext();
        this.overlayType = selectOverlayType();
    }

    @SuppressLint("NewApi")
    private void addOverlayView(@NonNull View view) {
        // Adds only when the type is TYPE_PHONE or the app may draw overlays; otherwise nothing
        // happens. If the chosen type is rejected with a RuntimeException, one retry uses
        // TYPE_PHONE, and a second failure is only logged.
        if (overlayType == TYPE_PHONE|| Settings.canDrawOverlays(view.getContext())) {
            try {
                getWindowManager(appContext).addView(view, createLayoutParams(overlayType));
            } catch (RuntimeException re) {
                KLog.warn(TAG, "Unable to add overlay of type: " + overlayType);
                try {
                    getWindowManager(appContext).addView(
                            view,
                            createLayoutParams(TYPE_PHONE));
                } catch (RuntimeException e) {
                    KLog.warn(TAG, "Unable to add overlay of type: " + TYPE_PHONE);
                }
            }
        }
    }

    private WindowManager.LayoutParams createLayoutParams(int type) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = type;
        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.BOTTOM;

        // The window fills the screen, may lay out past screen decorations and never takes key
        // focus.
        int flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;


        params.flags = flags;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;

    }

    /**
     * On Android O and later with overlay permission, the result is TYPE_APPLICATION_OVERLAY;
     * every other case, including older releases, gets TYPE_PHONE.
     */
    private int selectOverlayType() {
        if (JsonHelper.isSdkAtLeast(Build.VERSION_CODES.O)) {
            if (Settings.canDrawOverlays(appContext)) {
                return TYPE_APPLICATION_OVERLAY;
            }
        }

        return TYPE_PHONE;
    }

    @SuppressLint("InlinedApi")
    private String overlayTypeName(int type) {
        switch (type) {
            case TYPE_SYSTEM_ERROR:
                return "SYSTEM_ERROR";
            case TYPE_PHONE:
                return "APPLICATION_PHONE";
            case TYPE_APPLICATION_OVERLAY:
                return "APPLICATION_OVERLAY";
            default:
                return "UNKNOWN";
        }
    }

    private KeyguardOverlayView getOverlayView() {
        // Fetched anew on each use rather than cached, passing this manager as the view's
        // listener.
        return KeyguardOverlayView.getInstance(ContextHelper.resolve(this.appContext), this);
    }

    @NonNull
    private static WindowManager getWindowManager(@NonNull Context context) {
        return (WindowManager) ContextHelper.resolve(context).getSystemService(Context.WINDOW_SERVICE);
    }

    private void removeOverlayView(@NonNull View view) {
        try {
            // Detaches at once; failures, such as a view that was never attached, are logged
            // instead of thrown.
            getWindowManager(appContext).removeViewImmediate(view);
        } catch (Exception e) {
            KLog.error(TAG, "Unable to overlay: " + view);
        }
    }

    @Override
    public void onScreenStateChanged(boolean on) {
        setActive(false);
    }

    synchronized boolean isActive() {
        return active;
    }

    void updateOverlayContent() {
        getOverlayView().update(UpdateFlags.FLAG_UPDATE_CONTENT);
    }


    /**
     * Example: the overlay is active with TYPE_PHONE, and overlay permission is then granted on O
     * or later. selectOverlayType now returns TYPE_APPLICATION_OVERLAY, so the window is removed
     * and re-added with that type. When the type is unchanged, only the layout is updated.
     */
    synchronized void refreshLayout() {
        if (active) {
            int newOverlay = selectOverlayType();
            if (newOverlay != overlayType) {
                setActive(false);
                setActive(true);
            } else {
                // Update same overlay type
                WindowManager.LayoutParams params = createLayoutParams(overlayType);
                try {
                    getWindowManager(appContext).updateViewLayout(getOverlayView(), params);
                } catch (Exception e) {
                    KLog.warnException(TAG, "Unable to update layout!", e);
                    // Update failed, try to drop & create again
                    try {
                        // Fallback: rebuild the window and retry the update once, ignoring any
                        // second failure.
                        setActive(false);
                        setActive(true);
                        params = createLayoutParams(overlayType);
                        getWindowManager(appContext).updateViewLayout(getOverlayView(), params);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    synchronized void setActive(boolean active) {
        // Acts only on a change: false after true removes the view, and true after false reselects
        // the type and adds the view. Repeating the current value only rewrites the flag. Calls
        // made from refreshLayout re-enter the same lock, which Java permits.
        if (!active && this.active) {
            removeOverlayView(getOverlayView());
            getOverlayView().setActive(false);
        } else if (active && !this.active) {
            overlayType = selectOverlayType();
            addOverlayView(getOverlayView());
            getOverlayView().setActive(true);
            overlayTypeName(overlayType);
        }
        this.active = active;
    }

}
