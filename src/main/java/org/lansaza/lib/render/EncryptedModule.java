/*
 * Contract for modules that report encryption and derive a key from preset info.
 */
package org.lansaza.lib.render;

import org.lansaza.api.preset.PresetInfo;

interface EncryptedModule {
    String READ_ONLY_KEY = "internal_readonly";

    boolean isEncrypted();

    String getEncryptionKey(PresetInfo preset);
}
