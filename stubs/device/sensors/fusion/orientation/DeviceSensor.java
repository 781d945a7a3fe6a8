// Stand-in for the device orientation sensor-fusion library (package device.sensors.fusion.orientation),
// which no registry serves: only the members the lock screen calls.
package device.sensors.fusion.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/** One of the device's sensors, feeding an {@link OrientationFusion}. */
public class DeviceSensor {

    private final SensorManager sensorManager;
    private final int type;

    protected DeviceSensor(Context context, int type) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.type = type;
    }

    /** Returns false when the device has no such sensor. */
    public boolean register(OrientationFusion fusion, int samplingPeriodUs, int maxReportLatencyUs) {
        Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(type) : null;
        return sensor != null && sensorManager.registerListener(fusion, sensor, samplingPeriodUs, maxReportLatencyUs);
    }

    public void unregister(OrientationFusion fusion) {
        Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(type) : null;
        if (sensor != null) {
            sensorManager.unregisterListener(fusion, sensor);
        }
    }
}
