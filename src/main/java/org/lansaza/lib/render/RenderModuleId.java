package org.lansaza.lib.render;

public class RenderModuleId {

    private static RenderModuleId instance;
    /**
     * Starting at Long.MAX_VALUE makes the first call reset the counter, so the first id is
     * "1000000001".
     */
    private static long counter = Long.MAX_VALUE;
    private static final Object lock = new Object();

    private RenderModuleId() {
    }

    public static String nextId() {
        synchronized (lock) {
            // Restart from the base value when close to overflow (and on first use)
            if (counter >= Long.MAX_VALUE - 1000) {
                // Ids restart from this base within 1000 of Long.MAX_VALUE, so the ++ below can
                // never overflow.
                counter = 1000000000L;
            }

            return Long.toString(++counter);
        }
    }

}
