// Stand-in for the device orientation sensor-fusion library (package device.sensors.fusion.orientation),
// which no registry serves: only the members the lock screen calls.
package device.sensors.fusion.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/** The device's ROTATION_VECTOR sensor, feeding an {@link OrientationFusion}. */
public class RotationSensor {

    private final SensorManager sensorManager;

    public RotationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Returns false when the device has no such sensor. */
    public boolean register(OrientationFusion fusion, int samplingPeriodUs, int maxReportLatencyUs) {
        Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
        return sensor != null && sensorManager.registerListener(fusion, sensor, samplingPeriodUs, maxReportLatencyUs);
    }

    public void unregister(OrientationFusion fusion) {
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor != null) {
                sensorManager.unregisterListener(fusion, sensor);
            }
        }
    }
}
