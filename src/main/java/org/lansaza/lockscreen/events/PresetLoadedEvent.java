/*
 * An event type that carries no data, because its constructor takes a Preset but keeps no
 * reference to it.
 */
package org.lansaza.lockscreen.events;

import org.lansaza.lib.render.Preset;

public class PresetLoadedEvent {

    public PresetLoadedEvent(Preset mPreset) {
    }
}
