/*
 * Names the two bodies covered here: the Sun and the Moon.
 */
package org.lansaza.lib.astro.names;

public enum PlanetName {
    SUN,
    MOON
}
