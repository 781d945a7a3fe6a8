// Stand-in for the device orientation sensor-fusion library (package device.sensors.fusion.orientation),
// which no registry serves: only the members the lock screen calls.
package device.sensors.fusion.orientation;

import android.content.Context;
import android.hardware.Sensor;

/** The device's GYROSCOPE sensor. */
public class GyroscopeSensor extends DeviceSensor {

    public GyroscopeSensor(Context context) {
        super(context, Sensor.TYPE_GYROSCOPE);
    }
}
