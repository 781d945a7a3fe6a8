/*
 * Full-screen singleton FrameLayout that shows the current preset's root layer, turns touches into
 * page scrolls and unlock requests, and drives render updates and orientation sensors. Touches go
 * through onInterceptTouchEvent or onTouchEvent to the gesture adapter, which calls back
 * onTouchStart, onActionResult and onAnimationFinished. Those callbacks add flags to the shared
 * LockScreenContext and post updateRunnable on the handler. An unlock posts a StateEvent, which
 * onUnlockRequest receives: it fades the view out and then reports to the dismiss callback.
 * setKeyguardVisible and the attach and detach hooks decide whether the update loop and the
 * sensors keep running.
 */
package org.lansaza.lockscreen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import device.sensors.fusion.orientation.AccelerometerSensor;
import device.sensors.fusion.orientation.GyroscopeSensor;
import device.sensors.fusion.orientation.OrientationFusion;
import device.sensors.fusion.orientation.OrientationSource;
import device.sensors.fusion.orientation.RotationSensor;

import org.greenrobot.eventbus.ThreadMode;
import org.lansaza.lib.EventBusBase;
import org.lansaza.lib.KContext;
import org.lansaza.lib.SubscriberIndexHolder;
import org.lansaza.lib.KGestureAdapter;
import org.lansaza.lib.KLog;
import org.lansaza.lib.PresetTimestamps;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.KustomAction;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.RootLayerModule;
import org.lansaza.lib.render.TouchAdapter;
import org.lansaza.lib.render.TouchEvent;
import org.lansaza.lib.render.TouchListener;
import org.lansaza.lib.utils.DisplayUtils;
import org.lansaza.lockscreen.event.FlagEvent;
import org.lansaza.lockscreen.event.PresetHolder;
import org.lansaza.lockscreen.event.SettingsEvent;
import org.lansaza.lockscreen.event.StateEvent;

@SuppressLint("ViewConstructor")
public class KeyguardOverlayView extends FrameLayout 
        implements KGestureAdapter.GestureCallback, TouchAdapter, 
                   EventBusBase.ExceptionListener, Animator.AnimatorListener, OrientationSource.Listener {

    /**
     * Created lazily under the class lock in getInstance and kept for the whole process, so every
     * caller shares one view.
     */
    private static KeyguardOverlayView instance = null;

    private static final String LOG_TAG = KLog.makeLogTag(KeyguardOverlayView.class);
    private final KGestureAdapter gestureAdapter;
    private AccelerometerSensor accelerometerSensor;
    private GyroscopeSensor gyroscopeSensor;
    private OrientationFusion sensorEventDispatcher;
    private RotationSensor rotationSensor;

    private RootLayerModule rootLayer = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so
     * updateRunnable runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Set when an UNLOCK action starts. It stops onTouchReleased from snapping back and makes
     * onAnimationFinished unlock. resetOverlay clears it on the next attach.
     */
    private boolean unlockRequested = false;
    private final LockIconView emergencyIcon;
    private boolean emergencyIconShown = false;
    /**
     * True from an ACTION_DOWN near the left edge until the next ACTION_UP, while the one-second
     * long-press timer may still fire.
     */
    private boolean longPressPending = false;
    private final Handler longPressHandler = new Handler();
    private final Runnable longPressRunnable = new org.lansaza.lockscreen.OverlayLongPressRunnable(this);
    /**
     * Gates both the self-rescheduling update loop and updateSensorState; set only through
     * setKeyguardVisible.
     */
    private boolean keyguardVisible = false;
    private org.lansaza.lockscreen.KeyguardDismissCallback dismissCallback = null;

    /**
     * Renders a frame, then reschedules itself only while the keyguard is visible and the VISIBLE
     * render flag is set; otherwise the loop stops until scheduleUpdate or onPresetLoadedEvent
     * posts it again. With no queued time, the delay lands on the next whole second: now = 12345
     * ms gives 1000 - 345 = 655 ms, so the next run is at 13000.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            final LockScreenContext ctx = getKustomController();
            final long now = ctx.updateFrame();
            if (keyguardVisible && getRenderInfo().hasFlag(KContext.RenderFlag.VISIBLE)) {
                // Fire every second or sooner if it is queued
                if (getKustomController().isTimeQueued()) {
                    handler.postDelayed(this, 20);
                } else {
                    handler.postDelayed(this, 1000 - (now % 1000));
                }
            }
        }
    };

    /**
     * The touch listener reports back to this view as its TouchAdapter, and the gesture adapter
     * uses this view as its GestureCallback. The emergency icon is built here but only added on
     * demand. Its id lets setEmergencyIconVisible find it with findViewById.
     */
    private KeyguardOverlayView(Context context) {
        super(context);
        LockScreenContext ctx = getKustomController();
        TouchListener touchListener = new TouchListener(ctx).setAdapter(this);
        gestureAdapter = new KGestureAdapter(ctx, this, touchListener);

        emergencyIcon = new LockIconView(context);
        emergencyIcon.setId(R.id.emergency_unlock_icon);
        emergencyIcon.setIconSizeDp(48);

        SubscriberIndexHolder.getInstance().register(this);
        reloadRootLayer();
    }

    /**
     * Sensors run only while all four conditions hold, including the preset options containing
     * FLAG_GYRO. If any one fails, the sensors are stopped.
     */
    private void updateSensorState() {
        if (keyguardVisible
                && getRenderInfo().hasFlag(KContext.RenderFlag.VISIBLE)
                && getPreset() != null
                && getPreset().getUpdateFlags().hasFlag(UpdateFlags.FLAG_GYRO)) {
            startGyroscopeSensors();
        } else {
            stopGyroscopeSensors();
        }
    }

    /**
     * Returns the singleton instance of the Overlay View
     *
     * @return instance of the View
     */
    public static KeyguardOverlayView getInstance(Context context, org.lansaza.lockscreen.KeyguardDismissCallback callback) {
        // The class lock keeps concurrent callers from building two instances. The application
        // context keeps the singleton from holding an activity. The context matters only on the
        // first call, but every call replaces dismissCallback, even with null, so only the latest
        // caller is told of dismissal.
        synchronized (KeyguardOverlayView.class) {
            if (instance == null) {
                instance = new KeyguardOverlayView(context.getApplicationContext());
            }
            instance.dismissCallback = callback;
            return instance;
        }
    }

    private LockScreenContext getKustomController() {
        return LockScreenContext.getInstance(getContext());
    }

    private KContext.RenderInfo getRenderInfo() {
        return getKustomController().getRenderInfo();
    }

    /**
     * Null when there is no controller or no preset loaded yet; callers check before using it.
     */
    @Nullable
    private Preset getPreset() {
        return getKustomController() != null ? getKustomController().getPreset() : null;
    }

    private void toggleEmergencyIcon() {
        setEmergencyIconVisible(!emergencyIconShown);
    }

    /**
     * Swaps views only when the preset's root module differs by identity from the one shown. The
     * root view is first taken from any earlier parent, because a View can have only one parent
     * and addView would throw otherwise. removeAllViews on this layout also drops every other
     * child.
     */
    @UiThread
    private synchronized void reloadRootLayer() {
        if (getPreset() != null && rootLayer != getPreset().getRootModule()) {
            KLog.info(LOG_TAG, "Reloading root view");
            synchronized (LOG_TAG) {
                rootLayer = getPreset().getRootModule();

                final View root = rootLayer.getView();
                if (root.getParent()!= null) {
                    ((ViewGroup) root.getParent()).removeAllViews();
                }
                removeAllViews();
                addView(root);
            }
        }
    }

    /**
     * Removing the pending runnable first keeps at most one copy queued. The flags accumulate in
     * the controller, which the next updateFrame call consumes.
     */
    private void scheduleUpdate(long flags) {
        handler.removeCallbacks(updateRunnable);
        getKustomController().addUpdateFlags(flags);
        handler.post(updateRunnable);
    }

    /**
     * StateEvent reaches this view's onUnlockRequest, at priority 99, before
     * LockService.onUnlockRequest, at default priority.
     */
    private void requestUnlock() {
        KLog.info(LOG_TAG, "Requesting unlock");
        SubscriberIndexHolder.getInstance().post(new StateEvent.Builder()
                .setDisableAndroidKeyguard()
                .build());
    }

    /**
     * Runs on each attach to undo the last unlock: the fade left alpha at 0 and unlockRequested
     * set. Screen counts are reset to 3 by 3.
     */
    private void resetOverlay() {
        setEmergencyIconVisible(false);
        unlockRequested = false;
        setAlpha(1f);
        getKustomController().getRenderInfo().setScreenCounts(3, 3);
    }

    /**
     * Decides from the actual child found by id, not from the flag, so the icon is never added
     * twice or removed when absent. When added, it is a square of getIconSize pinned to the
     * bottom-right corner.
     */
    private void setEmergencyIconVisible(boolean visible) {
        synchronized (this) {
            View icon = findViewById(R.id.emergency_unlock_icon);
            if (!visible && icon != null) {
                removeView(icon);
                emergencyIconShown = false;
            }
            else if (visible && icon == null){
                final int iconSize = emergencyIcon.getIconSize();
                LayoutParams params = new LayoutParams(
                        iconSize,
                        iconSize,
                        Gravity.BOTTOM | Gravity.RIGHT);
                addView(emergencyIcon, params);
                emergencyIconShown = true;
            }
        }
    }

    /**
     * If any of the four objects is missing, all four are rebuilt, so they always share one fusion
     * dispatcher. Each sensor registers with that dispatcher using 40000 for both arguments, and
     * this view is added as the listener that receives onOrientationChanged.
     */
    private void startGyroscopeSensors() {
        KLog.info(LOG_TAG, "Starting gyroscope sensors");
        if (rotationSensor == null
                || gyroscopeSensor == null
                || accelerometerSensor == null
                || sensorEventDispatcher == null) {
            sensorEventDispatcher = new OrientationFusion();
            this.rotationSensor = new RotationSensor(getContext());
            this.gyroscopeSensor = new GyroscopeSensor(getContext());
            this.accelerometerSensor = new AccelerometerSensor(getContext());
        }
        this.rotationSensor.register(sensorEventDispatcher, 40000, 40000);
        this.gyroscopeSensor.register(sensorEventDispatcher, 40000, 40000);
        this.accelerometerSensor.register(sensorEventDispatcher, 40000, 40000);
        this.sensorEventDispatcher.addListener(this);
    }

    /**
     * Acts only when all four objects exist. The objects are kept, so a later start reuses them.
     */
    private void stopGyroscopeSensors() {
        if (rotationSensor != null
                && gyroscopeSensor != null
                && accelerometerSensor != null
                && sensorEventDispatcher != null) {
            KLog.info(LOG_TAG, "Stopping gyroscope sensors");
            rotationSensor.unregister(sensorEventDispatcher);
            gyroscopeSensor.unregister(sensorEventDispatcher);
            accelerometerSensor.unregister(sensorEventDispatcher);
            sensorEventDispatcher.removeListener(this);
        }
    }

    /**
     * When a touch lifts with no unlock pending, the view animates back to the current page in 200
     * ms.
     */
    @Override
    public void onTouchReleased() {
        if (!unlockRequested) {
            gestureAdapter.animateOffset(getRenderInfo().getPageX(), getRenderInfo().getPageY(), 200);
        }
    }

    /**
     * Consumes only UNLOCK actions and returns false for everything else. A finished scroll
     * animates one more page in the scroll direction, and onAnimationFinished then unlocks. For
     * example, TOP from page (1, 1) animates to (1, 2) over the preset's animation duration. Any
     * other UNLOCK event unlocks at once.
     */
    @Override
    public boolean onTouchStart(@NonNull TouchEvent event) {
        if (event.getAction() == TouchAction.KUSTOM_ACTION && event.getKustomAction() == KustomAction.UNLOCK) {
            unlockRequested = true;
            if (event.getType() == TouchType.SCROLL_END) {
                final KContext.RenderInfo state = getRenderInfo();
                final int duration = PresetTimestamps.getInstance(getContext()).getAnimationDuration();
                switch (event.getScrollDirection()) {
                    case TOP:
                        gestureAdapter.animateOffset(state.getPageX(), state.getPageY()+1, duration);
                        break;
                    case BOTTOM:
                        gestureAdapter.animateOffset(state.getPageX(), state.getPageY()-1, duration);
                        break;
                    case LEFT:
                        gestureAdapter.animateOffset(state.getPageX()+1, state.getPageY(), duration);
                        break;
                    case RIGHT:
                        gestureAdapter.animateOffset(state.getPageX()-1, state.getPageY(), duration);
                        break;
                }
            } else {
                requestUnlock();
            }
            return true;
            
        }

        return false;
    }

    @Override
    public void onActionResult(UpdateFlags options) {
        scheduleUpdate(options.getFlags());
        // Sensor state is re-evaluated only for requests containing FLAG_VISIBILITY.
        if (options.hasFlag(UpdateFlags.FLAG_VISIBILITY)) {
            updateSensorState();
        }
    }

    @Override
    public boolean onTouchEnd(@NonNull TouchEvent event) {
        // Every touch end is reported as handled.
        return true;
    }

    @Override
    public void onOrientationChanged(float[] rotation, long timestamp) {
        // The fused values go to setRotation in reverse order, indices 2, 1 and 0. A frame is
        // scheduled only when setRotation returns true.
        if (getRenderInfo().setRotation(rotation[2], rotation[1], rotation[0])) {
            scheduleUpdate(UpdateFlags.FLAG_GYRO);
        }
    }

    @Override
    public void onAnimationFinished() {
        // Renders the final offset before any unlock, so the last frame matches the page the
        // scroll ended on.
        onActionResult(UpdateFlags.OFFSET_FLAGS);

        // Set by onTouchStart, this means the scroll that just ended was the unlock animation.
        if (unlockRequested) {
            requestUnlock();
        }
    }

    /**
     * Listener for the fade started in onUnlockRequest. An Animator that is cancelled also calls
     * onAnimationEnd afterwards, so the callback then receives false followed by true.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        if (dismissCallback != null) {
            dismissCallback.onDismiss(false);
        } else {
            KLog.warn(LOG_TAG, "No callback set for keyguard dismiss!" );
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (dismissCallback != null) {
            dismissCallback.onDismiss(true);
        } else {
            KLog.warn(LOG_TAG, "No callback set for keyguard dismiss!" );
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public void onAnimationStart(Animator animation) {}

    /**
     * Registers with the event bus again on every attach and clears the state of the last unlock.
     */
    @Override
    protected void onAttachedToWindow() {
        KLog.debug(LOG_TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        SubscriberIndexHolder.getInstance().register(this);
        resetOverlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        KLog.debug(LOG_TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        SubscriberIndexHolder.getInstance().unregister(this);
        stopGyroscopeSensors();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN marks the user as interacting. onTouchEvent clears the mark on ACTION_UP.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            SubscriberIndexHolder.getInstance().post(new FlagEvent.Builder()
                    .setInteracting(true)
                    .build());
        }
        // A press within getIconSize of the left edge starts a 1000 ms timer. If the finger stays
        // down until then, OverlayLongPressRunnable toggles the emergency icon.
        if (ev.getX() < emergencyIcon.getIconSize() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            longPressHandler.postDelayed(longPressRunnable, 1000);
            longPressPending = true;
        }
        gestureAdapter.handleTouch(ev);
        // Returning true takes every gesture away from the child views, so later events of that
        // gesture go to onTouchEvent.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures to the full screen size with EXACTLY, whatever the parent offers.
        Point size = DisplayUtils.getScreenSize(getContext());
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPresetLoadedEvent(PresetHolder event) {
        handler.removeCallbacks(updateRunnable);
        reloadRootLayer();
        handler.post(updateRunnable);
    }

    @Override
    @org.greenrobot.eventbus.Subscribe
    public void onSubscriberExceptionEvent(@NonNull org.greenrobot.eventbus.SubscriberExceptionEvent event) {
        KLog.error(LOG_TAG, "Event exception", event.throwable);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            SubscriberIndexHolder.getInstance().post(new FlagEvent.Builder()
                    .setInteracting(false)
                    .build());
        }

        // Any ACTION_UP cancels a pending long press. With the icon shown, lifting at or right of
        // the icon's left x unlocks, whatever the y. For example, with the icon at x = 900,
        // lifting at x = 950 hides it, vibrates and requests an unlock.
        if ((longPressPending || emergencyIconShown) && event.getAction() == MotionEvent.ACTION_UP) {
            longPressHandler.removeCallbacks(longPressRunnable);
            longPressPending = false;
            if (emergencyIconShown && event.getX() >= emergencyIcon.getX()) {
                setEmergencyIconVisible(false);
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                requestUnlock();
            }
        }
        gestureAdapter.handleTouch(event);
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Priority 99 runs this before LockService's default-priority handler. The SettingsEvent also
     * reaches LockService.onScreenWakeRequest, which wakes the screen.
     */
    @org.greenrobot.eventbus.Subscribe(priority = 99)
    public void onUnlockRequest(StateEvent event) {
        SubscriberIndexHolder.getInstance().post(new SettingsEvent.Builder()
                .setDimMode(DimMode.DIM_MODE_BRIGHT)
                .build());

        // A delay of 300 fades alpha from 1 to 0 over 300 ms, and onAnimationEnd then reports
        // true. A delay of 0 or 1 reports false at once, and nothing is reported when no callback
        // is set.
        if (event.getDelay(getContext()) > 1) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            animator.setDuration(event.getDelay(getContext()));
            animator.addListener(this);
            animator.start();
        } else {
            if (dismissCallback != null) {
                dismissCallback.onDismiss(false);
            }
        }
    }

    /**
     * Called by OverlayLongPressRunnable after the one-second hold timer fires.
     */
    public void onLongPressTimeout() {
        toggleEmergencyIcon();
    }

    @Keep
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    public void detachFromParent() {
        synchronized (this) {
            if (getParent() != null) {
                // Any exception from removeView is swallowed, so detaching never throws.
                try {
                    ((ViewGroup) getParent()).removeView(this);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Reloads the root and schedules an update with FLAG_VISIBILITY. Hiding also stops the sensors.
     */
    public void setKeyguardVisible(boolean visible) {
        // Showing the view does not start sensors here; sensors start only through
        // updateSensorState.
        keyguardVisible = visible;
        reloadRootLayer();
        scheduleUpdate(UpdateFlags.FLAG_VISIBILITY);
        if (!visible) {
            stopGyroscopeSensors();
        }
    }
}
