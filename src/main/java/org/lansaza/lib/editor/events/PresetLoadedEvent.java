/*
 * Immutable event that carries the Preset it was created with, returned by getRenderPreset.
 */
package org.lansaza.lib.editor.events;

import org.lansaza.lib.render.Preset;

public class PresetLoadedEvent {

    private final Preset preset;

    public PresetLoadedEvent(Preset preset) {
        this.preset = preset;
    }

    public Preset getRenderPreset() {
        return preset;
    }
}
