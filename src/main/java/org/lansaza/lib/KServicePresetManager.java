/*
 * Declares KServicePresetManager as an interface with no methods.
 */
package org.lansaza.lib;

public interface KServicePresetManager {
}
