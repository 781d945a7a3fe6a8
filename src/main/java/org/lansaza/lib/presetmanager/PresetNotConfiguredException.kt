/*
 * Signals that no preset is set up. As a FileNotFoundException, it is also caught by IOException
 * handlers.
 */
package org.lansaza.lib.presetmanager

import java.io.FileNotFoundException

class PresetNotConfiguredException(msg: String) : FileNotFoundException(msg)
