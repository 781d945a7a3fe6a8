package org.lansaza.lib.editor

import drawer.DrawerCallbacks
import org.lansaza.app.LicenseActivity
import org.lansaza.config.BuildEnv
import org.lansaza.config.variants.PresetVariant

abstract class BaseEditorActivity : LicenseActivity(), DrawerCallbacks {
    /**
     * Subclasses may override this to pin a variant; otherwise BuildEnv supplies it.
     */
    open val buildVariant: PresetVariant
        get() = BuildEnv.getInstance().appVariant

    override fun onPostSetup() {
    }
}
