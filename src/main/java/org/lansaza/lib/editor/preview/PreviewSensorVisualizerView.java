/*
 * Extends the preview so it follows device rotation and audio visualizer data: each reading is
 * written into the render info, and an update is requested through onActionResult. sensorsEnabled
 * and visualizerEnabled record what the caller wants. Attaching or becoming visible starts or
 * stops each feed to match those flags, while detaching or hiding stops both without clearing the
 * flags, so the feeds resume when the view comes back. Disabling a feed also resets its data:
 * rotation goes to zero and visualizer data to null.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.visualizer.VisualizerCallback;
import org.lansaza.lib.visualizer.VisualizerData;
import org.lansaza.lib.visualizer.VisualizerManager;

import sensors.SensorController;
import sensors.SensorControllerFactory;
import sensors.SensorListener;
import sensors.SensorOptions;
import sensors.SensorValues;

public class PreviewSensorVisualizerView extends PreviewView implements
        SensorListener,
        VisualizerCallback
{

    private static final String TAG7 = KLog.tagFor(PreviewSensorVisualizerView.class);

    private SensorController controller;

    private boolean sensorsEnabled = false;

    private boolean visualizerEnabled = false;

    /**
     * See {@link PreviewView#PreviewView(Context)}
     */
    public PreviewSensorVisualizerView(Context context) {
        super(context);
    }

    /**
     * See {@link PreviewView#PreviewView(Context, AttributeSet)}
     */
    public PreviewSensorVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * See {@link PreviewView#PreviewView(Context, AttributeSet, int)}
     */
    public PreviewSensorVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clearing the visualizer data on disable keeps the last frame from lingering in the render.
     */
    private void updateVisualizer() {
        if (visualizerEnabled) {
            startVisualizer();
        } else {
            stopVisualizer();
            getRenderInfo().setVisualizer(null);
        }
    }

    private void updateSensors() {
        if (sensorsEnabled) {
            startSensors();
        } else {
            stopSensors();
            // Rotation is reset to 0, 0, 0 so the preview returns to an unrotated state.
            getKContext().getRenderInfo().setRotation(0, 0, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSensors();
        updateVisualizer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSensors();
        stopVisualizer();
    }

    @Override
    protected void onVisibilityChanged(@androidx.annotation.NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            updateSensors();
            updateVisualizer();
        } else {
            stopSensors();
            stopVisualizer();
        }
    }

    /**
     * Enables or disables sensors on preview
     * @param enable enabled if true
     */
    public void setSensorsEnabled(boolean enable) {
        // A call with the current value is ignored. A change takes effect at once through
        // updateSensors, whether or not the view is attached or visible, and then requests an
        // update with GYRO_FLAGS.
        if (enable != sensorsEnabled) {
            KLog.infoFormat(TAG7, "Setting sensors to: %s", enable ? "enabled" : "disabled");
            sensorsEnabled = enable;
            updateSensors();
            onActionResult(UpdateFlags.GYRO_FLAGS);
        }
    }

    /**
     * Enables or disables visualizer on preview
     * @param enable enabled if true
     */
    public void setVisualizerEnabled(boolean enable) {
        if (enable != visualizerEnabled) {
            KLog.infoFormat(TAG7, "Setting visualizer to: %s", enable ? "enabled" : "disabled");
            visualizerEnabled = enable;
            updateVisualizer();
            onActionResult(UpdateFlags.GYRO_FLAGS);
        }
    }

    @Override
    public void onSensorChanged(@androidx.annotation.NonNull SensorValues event) {
        // An update is requested only when setRotation returns true, so readings it does not
        // report as changes cause no redraw.
        if (getKContext().getRenderInfo().setRotation(event.getX(), event.getY(), event.getZ())) {
            onActionResult(UpdateFlags.GYRO_FLAGS);
        }
    }

    private void startSensors() {
        // The controller is created on the first start and reused afterwards; each start runs it
        // with the default options and this view as listener.
        if (controller == null) {
            controller = SensorControllerFactory.Companion.create(getContext());
        }
        controller.start(SensorOptions.getDefault(), this);
    }


    private void startVisualizer() {
        VisualizerManager.register(this);
    }

    private void stopSensors() {
        // Does nothing if sensors were never started.
        if (controller != null) {
            controller.stop();
        }
    }

    private void stopVisualizer() {
        VisualizerManager.unregister(this);
    }

    @Override
    public void onUpdate(@NotNull VisualizerData data) {
        // Stores each frame in the render info and requests an update with VISUALIZER_FLAGS.
        getKContext().getRenderInfo().setVisualizer(data);
        onActionResult(UpdateFlags.VISUALIZER_FLAGS);
    }
}
