// Stand-in for the device orientation sensor-fusion library (package device.sensors.fusion.orientation),
// which no registry serves: only the members the lock screen calls.
package device.sensors.fusion.orientation;

/** Something that reports device orientation (degrees) to its listeners. */
public interface OrientationSource {

    interface Listener {
        void onOrientationChanged(float[] rotation, long timestamp);
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
