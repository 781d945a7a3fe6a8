/*
 * Stand-in for the sensor library the editor preview was written against (package "sensors", not
 * served by any registry): receives the readings of a SensorController.
 */
package sensors;

public interface SensorListener {
    void onSensorChanged(SensorValues event);
}
