package org.lansaza.lib.location;

/**
 * A location could not be resolved or used (no coordinates yet, no address for them).
 */
public class LocationException extends Exception {
    public LocationException(String msg) {
        super(msg);
    }
}
