/*
 * Preview view that feeds device orientation into its render context while sensors are enabled and
 * the view is attached and visible. Attach and visibility changes call refreshSensors, which
 * starts or stops three sensor objects registered on one shared session. The callback a(float[],
 * long) writes each reading into the sensor state and requests a SENSORS update only when that
 * state reports a change. Turning sensors off also resets the orientation to zero, so the last
 * reading does not persist.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import c.e.a.b.b_2;
import c.e.a.b.c_2;
import c.e.a.b.d_2;
import c.e.a.b.e_2;
import c.e.a.b.f.a;

import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;

/**
 * This is a PreviewView for editing purposes that can add sensors and animate based on their
 * values.
 */
public class AnimatedPreviewView extends PreviewView implements a {
    private static final String logTag = KLog.makeLogTag(AnimatedPreviewView.class);
    private boolean sensorsEnabled = false;
    private b_2 sensorSession;
    private c_2 accelerometerSensor;
    private e_2 magneticSensor;
    private d_2 gyroscopeSensor;


    public AnimatedPreviewView(Context context) {
        super(context);
    }

    public AnimatedPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void refreshSensors() {
        if (sensorsEnabled) {
            startSensors();
        } else {
            stopSensors();
            getKContext().getSensorState().setOrientation(0,0,0);
        }
    }

    private void startSensors() {
        // All four objects are rebuilt together if any of them is missing, so the three sensors
        // are always registered on the same session.
        if (accelerometerSensor == null || magneticSensor == null || gyroscopeSensor == null || sensorSession == null) {
            sensorSession = new b_2();
            accelerometerSensor = new c_2(getContext());
            magneticSensor = new e_2(getContext());
            gyroscopeSensor = new d_2(getContext());
        }
        accelerometerSensor.a(sensorSession, 160000, 160000);
        magneticSensor.a(sensorSession, 160000, 160000);
        gyroscopeSensor.a(sensorSession, 160000, 160000);
        sensorSession.a(this);
    }

    private void stopSensors() {
        // If startSensors never ran, the fields are still null and there is nothing to stop.
        if (accelerometerSensor != null && magneticSensor != null && gyroscopeSensor != null && sensorSession != null) {
            accelerometerSensor.a(sensorSession);
            magneticSensor.a(sensorSession);
            gyroscopeSensor.a(sensorSession);
            sensorSession.b(this);
        }
    }

    @Override
    public void a(float[] v, long timestamp) {
        // The array is read in reverse order, v[2] first. A redraw is requested only when
        // setOrientation returns true, so unchanged readings cause no updates.
        if (getKContext().getSensorState().setOrientation(v[2], v[1], v[0])) {
            requestUpdate(KUpdateFlags.SENSORS);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshSensors();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // sensorsEnabled is left as it is, so attaching the view again restarts the sensors if
        // they were enabled.
        stopSensors();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the view stops the sensors but keeps sensorsEnabled, so becoming visible again
        // restarts them through refreshSensors.
        if (visibility == View.VISIBLE) {
            refreshSensors();
        } else {
            stopSensors();
        }
    }

    /**
     * Set whether sensors are going to be polled to animate or not
     *
     * @param enabled true to enable the sensors
     */
    public void setSensorsEnabled(boolean enabled) {
        // A call with the current value does nothing. A change refreshes the sensors and requests
        // one SENSORS update so the preview redraws in its new state.
        if (enabled != sensorsEnabled) {
            KLog.info(logTag, "Setting sensors to: %s", enabled ? "enabled" : "disabled");
            sensorsEnabled = enabled;
            refreshSensors();
            requestUpdate(KUpdateFlags.SENSORS);
        }
    }



}
