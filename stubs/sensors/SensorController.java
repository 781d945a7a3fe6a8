/*
 * Stand-in for the sensor library the editor preview was written against (package "sensors", not
 * served by any registry): reads the rotation vector sensor as orientation angles in degrees.
 */
package sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorController implements SensorEventListener {
    private final SensorManager manager;
    private final float[] rotation = new float[9];
    private final float[] angles = new float[3];
    private SensorListener listener;

    SensorController(Context context) {
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start(SensorOptions options, SensorListener listener) {
        stop();
        this.listener = listener;
        Sensor sensor = manager != null ? manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
        if (sensor != null) {
            manager.registerListener(this, sensor, options.getSamplingPeriod());
        }
    }

    public void stop() {
        if (manager != null) {
            manager.unregisterListener(this);
        }
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, angles);
        if (listener != null) {
            listener.onSensorChanged(new SensorValues((float) Math.toDegrees(angles[1]),
                    (float) Math.toDegrees(angles[2]), (float) Math.toDegrees(angles[0]), 0));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
