/*
 * Checked exception for preset failures; its message always starts with "preset: ".
 */
package org.lansaza.lib.render;

public class PresetException extends Exception {

    public PresetException(String s) {
        super("preset: " + s);
    }
}
