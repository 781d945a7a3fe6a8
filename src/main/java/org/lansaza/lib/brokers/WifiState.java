/*
 * Wi-Fi radio states, from disabled to enabled to connected.
 */
package org.lansaza.lib.brokers;

public enum WifiState {
    DISABLED,
    ENABLED,
    CONNECTED,
}
