/*
 * Stand-in for the sensor library the editor preview was written against (package "sensors", not
 * served by any registry): how often the controller reads the device.
 */
package sensors;

import android.hardware.SensorManager;

public final class SensorOptions {
    private final int samplingPeriod;

    public SensorOptions(int samplingPeriod) {
        this.samplingPeriod = samplingPeriod;
    }

    public int getSamplingPeriod() {
        return samplingPeriod;
    }

    public static SensorOptions getDefault() {
        return new SensorOptions(SensorManager.SENSOR_DELAY_UI);
    }
}
