package org.lansaza.lib.editor

import org.lansaza.app.LicenseActivity
import org.lansaza.config.BuildEnv
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.navigation.EditorDrawerCallbacks

abstract class BaseEditorActivity : LicenseActivity(), EditorDrawerCallbacks {
    /**
     * Subclasses may override this to pin a variant; otherwise BuildEnv supplies it.
     */
    open val buildVariant: PresetVariant
        get() = BuildEnv.getInstance().appVariant.defaultPresetVariant

    override fun onPostSetup() {
    }
}
