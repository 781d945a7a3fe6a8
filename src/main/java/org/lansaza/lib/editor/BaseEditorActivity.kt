package org.lansaza.lib.editor

import org.lansaza.app.LicenseActivity
import org.lansaza.config.BuildEnv
import org.lansaza.config.variants.PresetVariant

abstract class BaseEditorActivity : LicenseActivity() {
    /**
     * Subclasses may override this to pin a variant; otherwise BuildEnv supplies it.
     */
    open val buildVariant: PresetVariant
        get() = BuildEnv.getInstance().appVariant.defaultPresetVariant

    override fun onPostSetup() {
    }

    /**
     * True when an overlay (a drawer) covers the editor and takes the back press; this base has none.
     */
    open fun isOverlayShowing(): Boolean = false
}
