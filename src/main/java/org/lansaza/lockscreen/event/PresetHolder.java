/*
 * Wraps one Preset, fixed at construction and returned unchanged by getPreset.
 */
package org.lansaza.lockscreen.event;

import org.lansaza.lib.render.Preset;

public class PresetHolder {
    private final Preset preset;

    public PresetHolder(Preset preset) {
        this.preset = preset;
    }

    public Preset getPreset() {
        return preset;
    }
}
