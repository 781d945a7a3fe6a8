package org.lansaza.lib;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.render.TouchListener;

/**
 * KGestureAdapter translates touch gestures into offset changes and touch events, reporting
 * the results through {@link GestureCallback}.
 */
public class KGestureAdapter
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, Animator.AnimatorListener {

    private static final String TAG = KLog.tagFor(KGestureAdapter.class);

    private final GestureDetector detector;
    private final GestureCallback callback;
    private final KContext context;
    private final TouchListener touchListener;

    private boolean scrolling = false;
    private int lastX = 0, lastY = 0;
    private boolean verticalScroll = false;

    public KGestureAdapter(@NonNull KContext context, @Nullable GestureCallback callback, @Nullable TouchListener touchListener) {
        detector = new GestureDetector(context.getAppContext(), this);
        this.callback = callback;
        this.context = context;
        this.touchListener = touchListener;
    }

    private KContext.RenderInfo getContextState() {
        return context.getRenderInfo();
    }

    /**
     * Propagates the result of a screen action to the callback provided through the constructor
     *
     * @param flags the update flags to pass along
     */
    private void dispatchResult(UpdateFlags flags) {
        if (callback != null) {
            callback.onActionResult(flags);
        }
    }

    /**
     * Animates the KContext state from its current offset x and y raw values to a new one.
     *
     * @param newOffsetX new x offset in number of screens (e.g. 1 will scroll by one width)
     * @param newOffsetY new y offset in number of screens (e.g. 1 will scroll by one height)
     * @param durationMs duration of the animation
     */
    public void animateOffset(int newOffsetX, int newOffsetY, int durationMs) {
        ObjectAnimator scroller = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("XOffset", getContextState().getOffsetX(), newOffsetX * getContextState().getStepX()),
                PropertyValuesHolder.ofFloat("YOffset", getContextState().getOffsetY(), newOffsetY * getContextState().getStepY())
        );
        scroller.addListener(this);
        scroller.setDuration(durationMs).start();
    }

    public UpdateFlags handleTouch(MotionEvent event) {
        if (detector.onTouchEvent(event)) {
            return UpdateFlags.OFFSET_FLAGS;
        } else if (scrolling && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            event.toString();
            int distanceX = (int) (event.getX() - lastX);
            int distanceY = (int) (event.getY() - lastY);
            UpdateFlags flags = new UpdateFlags();
            if (touchListener != null) {
                boolean scrollEnded = touchListener.onScrollEnd(lastX, lastY, distanceX, distanceY, flags);
                boolean touchReleased = touchListener.onTouch(event.getX(), event.getY(), TouchType.TOUCH_UP, flags);
                if (scrollEnded | touchReleased) {
                    dispatchResult(flags);
                }
            }
            if (callback != null) {
                callback.onTouchReleased();
            }
            scrolling = false;
            return flags;
        }
        return UpdateFlags.NONE;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        UpdateFlags flags = new UpdateFlags();
        // Dispatch the flags from touch listener if any
        if (touchListener != null
                && touchListener.onTouch(event.getX(), event.getY(), TouchType.TOUCH_DOWN, flags)) {
            dispatchResult(flags);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        UpdateFlags flags = new UpdateFlags();
        // Dispatch the flags from touch listener if any
        if (touchListener != null
                && touchListener.onTouch(event.getX(), event.getY(), TouchType.LONG_PRESS, flags)) {
            dispatchResult(flags);
        }
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        KContext.RenderInfo state = getContextState();
        if (!scrolling) {
            if (event1 != null && event2 != null) {
                scrolling = true;
                verticalScroll = Math.abs(distanceY) > Math.abs(distanceX);
                // Start of a scroll
                lastX = (int) event1.getX();
                lastY = (int) event1.getY();
            }
        }
        if (verticalScroll) {
            setYOffset(state.getOffsetY() + distanceY / (state.getHeight() * state.getScreenCountY()));
        } else {
            setXOffset(state.getOffsetX() + distanceX / (state.getWidth() * state.getScreenCountX()));
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        UpdateFlags flags = new UpdateFlags();
        // Dispatch the flags from touch listener if any
        if (touchListener != null
                && touchListener.onTouch(event.getX(), event.getY(), TouchType.SINGLE_TAP, flags)) {
            dispatchResult(flags);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        UpdateFlags flags = new UpdateFlags();
        // Dispatch the flags from touch listener if any
        if (touchListener != null
                && touchListener.onTouch(event.getX(), event.getY(), TouchType.DOUBLE_TAP, flags)) {
            dispatchResult(flags);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (callback != null) {
            callback.onAnimationFinished();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        dispatchResult(UpdateFlags.NONE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Keep
    protected void setXOffset(float value) {
        if (getContextState().setOffsetX(value)) {
            dispatchResult(UpdateFlags.SCREEN_OFFSET_FLAGS);
        } else {
            dispatchResult(UpdateFlags.OFFSET_FLAGS);
        }
    }


    @Keep
    protected void setYOffset(float value) {
        if (getContextState().setOffsetY(value)) {
            dispatchResult(UpdateFlags.SCREEN_OFFSET_FLAGS);
        } else {
            dispatchResult(UpdateFlags.OFFSET_FLAGS);
        }
    }

    /**
     * Callback interface when certain actions complete and needs to communicate the result
     * to the caller.
     */
    public interface GestureCallback {
        void onTouchReleased();
        void onAnimationFinished();
        void onActionResult(UpdateFlags result);
    }

}
