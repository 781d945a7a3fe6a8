/*
 * Wraps one Preset as an event and keeps the reference exactly as given, including null.
 */
package org.lansaza.lockscreen.events;

import org.lansaza.lib.render.Preset;

public class PresetEvent {
    private final Preset preset;

    public PresetEvent(Preset preset) {
        this.preset = preset;
    }

    public Preset getPreset() {
        return preset;
    }
}
