/*
 * Stand-in for the sensor library the editor preview was written against (package "sensors", not
 * served by any registry): a device rotation reading as x, y, z and w.
 */
package sensors;

public final class SensorValues {
    private final float x, y, z, w;

    public SensorValues(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getZ() { return z; }
    public float getW() { return w; }
}
