/*
 * Cellular radio states, from off or airplane mode up to data while roaming.
 */
package org.lansaza.lib.brokers;

public enum CellState {
    OFF,
    AIRPLANE,
    ON,
    DATA,
    ROAMING,
    DATAROAMING,
}
