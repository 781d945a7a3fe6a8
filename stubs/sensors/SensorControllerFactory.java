/*
 * Stand-in for the sensor library the editor preview was written against (package "sensors", not
 * served by any registry): makes SensorControllers (Kotlin-style companion, as the callers use it).
 */
package sensors;

import android.content.Context;

public final class SensorControllerFactory {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public SensorController create(Context context) {
            return new SensorController(context);
        }
    }
}
