/*
 * Lets a preference be edited by an external activity and writes the returned value back into the
 * right module. startPreferenceAction records the module path, key, preference and context, then
 * hands the action to the observer. When a result arrives, the observer's callback looks the
 * module up again in the current render preset. It stores the value as a module value or a global
 * value, then invalidates the preference. The path, key and context survive recreation through the
 * saved instance state, but the preference object does not.
 */
package org.lansaza.lib.editor

import android.os.Bundle
import org.lansaza.lib.editor.lifecycle.EditorPreferenceLifecycleObserver
import org.lansaza.lib.editor.preference.BasePreference
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.getModulePath
import org.lansaza.lib.render.resolveModuleId
import org.lansaza.lib.render.spec.model.ModulePrefContext

/**
 * Defines a kActivity life cycle aware class, allowing external activities to
 * obtain activity call back results easily
 */
abstract class EditorLifecycleActivity : DrawerActivity() {
    /**
     * The module is kept as a path rather than a reference, so the callback resolves it against
     * whatever preset is current when the result returns.
     */
    var preferenceModulePath: String? = null
    var preferenceKey: String? = null
    var preference: BasePreference<*>? = null
    lateinit var observer: EditorPreferenceLifecycleObserver
    var prefContext: ModulePrefContext = ModulePrefContext.CORE

    val renderPreset: Preset
        get() = PresetManager.getInstance(this).renderPreset

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        preferenceKey = savedInstanceState?.getString(STATE_PREFERENCE_KEY)
        preferenceModulePath = savedInstanceState?.getString(STATE_PREFERENCE_MODULE_PATH)
        // With no saved value this falls back to CORE; valueOf throws if the stored name matches
        // no ModulePrefContext constant.
        prefContext = savedInstanceState?.getString(STATE_SECTION_TYPE_KEY)?.let {
            ModulePrefContext.valueOf(it)
        } ?: ModulePrefContext.CORE
        // The observer is created in every onCreate, so it exists before any startPreferenceAction
        // call reads the lateinit field.
        observer = EditorPreferenceLifecycleObserver(activityResultRegistry) { result ->
            preferenceModulePath?.let { path ->
                val moduleId = renderPreset.rootModule.resolveModuleId(path)
                // If the module is gone or the key is null, the result is dropped and nothing is
                // invalidated.
                renderPreset.rootModule.findModuleById(moduleId)?.let { module ->
                    preferenceKey?.let { key ->
                        when (prefContext) {
                            ModulePrefContext.CORE -> module.setValue(key, result)
                            ModulePrefContext.GLOBAL -> module.getKContext().getGlobalsContext().setGlobalValue(key, result)
                            else -> {
                            }
                        }
                        invalidatePreference()
                    }
                }
            }
        }
        lifecycle.addObserver(observer)
    }

    protected override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This relies on toString giving the same name that valueOf reads back in onCreate.
        outState.putString(STATE_SECTION_TYPE_KEY, prefContext.toString())
        if (preferenceKey != null) {
            outState.putString(STATE_PREFERENCE_KEY, preferenceKey)
        }
        if (preferenceModulePath != null) {
            outState.putString(STATE_PREFERENCE_MODULE_PATH, preferenceModulePath)
        }
    }

    @Synchronized
    fun startPreferenceAction(
        preference: BasePreference<*>,
        module: RenderModule,
        key: String,
        prefContext: ModulePrefContext,
        action: String,
        extras: Bundle?
    ) {
        // All four fields must be set before the action starts, because the callback reads them to
        // decide where the result goes.
        this.preferenceModulePath = module.getModulePath()
        this.preferenceKey = key
        // preference is not written to the bundle, so after recreation invalidatePreference does
        // nothing until the next action sets it.
        this.preference = preference
        this.prefContext = prefContext
        observer.onPreferenceAction(action, extras)
    }

    override fun onPostSetup() {}

    private fun invalidatePreference() {
        if (preference != null) {
            preference!!.invalidate()
        }
    }

    companion object {
        const val STATE_SECTION_TYPE_KEY = "org.lansaza.state.STATE_SECTION_TYPE"
        const val STATE_PREFERENCE_KEY = "org.lansaza.state.PREFERENCE_KEY"
        const val STATE_PREFERENCE_MODULE_PATH = "org.lansaza.state.PREFERENCE_MODULE_PATH"
    }

}
