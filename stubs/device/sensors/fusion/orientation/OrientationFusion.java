// Stand-in for the device orientation sensor-fusion library (package device.sensors.fusion.orientation),
// which no registry serves: only the members the lock screen calls.
package device.sensors.fusion.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the events of the registered sensors and reports the orientation (azimuth, pitch, roll in
 * degrees) computed from the rotation vector; gyroscope and accelerometer events are taken in but
 * not fused.
 */
public class OrientationFusion implements OrientationSource, SensorEventListener {

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final float[] matrix = new float[9];
    private final float[] angles = new float[3];

    @Override
    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }
        SensorManager.getRotationMatrixFromVector(matrix, event.values);
        SensorManager.getOrientation(matrix, angles);
        float[] degrees = new float[3];
        for (int i = 0; i < 3; i++) {
            degrees[i] = (float) Math.toDegrees(angles[i]);
        }
        for (Listener l : listeners) {
            l.onOrientationChanged(degrees, event.timestamp);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
