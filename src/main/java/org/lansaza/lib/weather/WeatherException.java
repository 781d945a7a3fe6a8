/*
 * Checked exception for weather failures, built from either a message or another throwable.
 */
package org.lansaza.lib.weather;

public class WeatherException extends Exception {
    public WeatherException(String msg) {
        super(msg);
    }

    public WeatherException(Throwable e) {
        // Copies only the message, not the throwable itself, so no cause is attached.
        super(e.getMessage());
    }
}
