package org.lansaza.lib.astro.model;

/**
 * A position in the observer's sky, in degrees: azimuth from north, altitude above the horizon.
 */
public class HorizontalCoords {
    private double azimuth;
    private double altitude;

    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
}
