/*
 * Maps GATT characteristic UUIDs to readable names, filled once in a static block with the heart
 * rate measurement characteristic.
 */
package org.lansaza.lib.bt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public class BTGattAttributes {
    private static final HashMap<UUID, String> attributeNames = new HashMap<>();
    public static UUID HEART_RATE = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");

    static {
        attributeNames.put(HEART_RATE, "Heart Rate Measurement");

    }

    public static String getAttributeName(String uuid) {
        // Keys are UUIDs, so compare against their string form
        for (Map.Entry<UUID, String> entry : attributeNames.entrySet()) {
            // The match ignores case, so an upper-case UUID string still finds its name; a string
            // matching no key returns null.
            if (entry.getKey().toString().equalsIgnoreCase(uuid)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
