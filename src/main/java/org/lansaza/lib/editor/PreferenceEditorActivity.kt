/*
 * Base editor activity that launches preference pickers and writes their results back into the
 * edited preset. showPreference records which module path, key, context and animation index a
 * pending request targets, then launches the result handler. When the result string arrives, the
 * module is looked up again from the preset root and the value is stored according to the context,
 * after which the originating widget is refreshed. The target fields are saved and restored across
 * recreation. Validation requirements go out as JSON, a valid result is persisted and triggers a
 * full content update, and on destroy the flows cache directory is deleted in the background.
 */
package org.lansaza.lib.editor

import android.os.Bundle
import app.callback.ActivityResultHandler
import app.callback.ValidationObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.lansaza.lib.KLog
import org.lansaza.lib.ContentManager
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.editor.preference.BasePreference
import org.lansaza.lib.extensions.TAG
import org.lansaza.lib.preset.validation.ValidationRequirementSet
import org.lansaza.lib.preset.validation.ValidationResult
import org.lansaza.lib.render.FlowsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.modulePath
import org.lansaza.lib.render.resolveModuleId
import org.lansaza.lib.render.spec.model.ModulePrefContext
import java.io.File
import kotlinx.serialization.json.Json

abstract class PreferenceEditorActivity: BaseEditorActivity() {

    /**
     * Both handlers are created in onCreate; calling showPreference or sendValidationRequirements
     * earlier throws.
     */
    private lateinit var preferenceObserver: ActivityResultHandler
    private lateinit var validationObserver: ValidationObserver

    val renderPreset2: Preset
        get() = EditorContext.getInstance(this).preset

    /**
     * A path, not the module object, so the target is resolved again from the current preset when
     * the result comes back.
     */
    private var modulePath: String? = null

    private var preferenceKey: String? = null

    private var prefWidget: BasePreference<*>? = null

    private var prefContext = ModulePrefContext.CORE

    /**
     * -1 means there is no animation target; ANIMATION results are then ignored.
     */
    private var animationIndex = -1

    fun sendValidationRequirements(set: ValidationRequirementSet) = validationObserver.launch(
        Json.encodeToString(ValidationRequirementSet.serializer(), set)
    )

    private fun applyPreferenceResult(value: String) {
        val module = modulePath ?: return
        // If the path no longer resolves to a module, or no key is stored, nothing is applied and
        // no refresh happens.
        val path = renderPreset2.rootModule.resolveModuleId(module)
        val target = renderPreset2.rootModule.findModuleById(path)
        val name = preferenceKey
        if (target != null && name != null) {
            with(target) {
                when (prefContext) {
                    ModulePrefContext.CORE -> setValue(name, value)
                    // If the globals context is null, the value is dropped, but the refresh below
                    // still runs.
                    ModulePrefContext.GLOBAL -> kContext.globalsContext?.setGlobalValue(name, value)
                    // FLOW replaces the whole flow with the value and ignores the key; a target
                    // that is not a FlowsContext drops it.
                    ModulePrefContext.FLOW -> (this as? FlowsContext)?.replaceFlow(value)
                    ModulePrefContext.ANIMATION -> {
                        if (animationIndex >= 0) {
                            setAnimationValue(animationIndex, name, value)
                        }
                    }
                }
            }
            refreshPreferenceFragment()
        }
    }

    private fun applyValidationResult(result: ValidationResult?) {
        // Null or invalid results are ignored entirely.
        if (result != null && result.isValid()) {
            EditorPrefs.getInstance(this)
                .setLastValidationResult(result)
            ContentManager.getInstance()
                .updateContent(UpdateFlags.ALL_FLAGS)
        }
    }

    fun showPreference(
        preference: BasePreference<*>,
        module: RenderModule,
        key: String,
        prefContext: ModulePrefContext,
        action: String,
        extras: Bundle?) {
        // Locked so that the five target fields are set together with the launch that depends on
        // them.
        synchronized(this) {
            modulePath = module.modulePath
            preferenceKey = key
            prefWidget = preference
            this.prefContext = prefContext
            // When extras exist but lack this key, getInt returns 0, not -1, so index 0 is used;
            // -1 results only from null extras.
            animationIndex = extras?.getInt("org.lansaza.args.editor.ANIMATION_INDEX") ?: -1
            preferenceObserver.launch(action, extras)
        }
    }

    private fun refreshPreferenceFragment() {
        prefWidget?.getPrefFragment()?.onSettingsChanged()
        prefWidget?.invalidate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferenceKey = savedInstanceState?.getString(STATE_PREFERENCE_KEY)
        modulePath = savedInstanceState?.getString(STATE_MODULE_PATH)
        // valueOf throws if the saved name matches no ModulePrefContext constant.
        prefContext = savedInstanceState?.getString(STATE_SECTION_TYPE_KEY)?.let {
             ModulePrefContext.valueOf(it)
        } ?: ModulePrefContext.CORE
        animationIndex = savedInstanceState?.getInt(STATE_ANIMATION_INDEX, -1) ?: -1
        // Handlers are created and registered on every onCreate, after the saved target is
        // restored, so a result delivered after recreation finds its fields.
        preferenceObserver = ActivityResultHandler(this) { result -> applyPreferenceResult(result) }
        validationObserver = ValidationObserver(this) { result -> applyValidationResult(result) }
        lifecycle.addObserver(preferenceObserver)
        lifecycle.addObserver(validationObserver)
    }

    override fun onDestroy() {
        // GlobalScope lets the deletion outlive this activity; failures are only logged.
        GlobalScope.launch(Dispatchers.IO) {
            val cacheDir = File(applicationContext.cacheDir, "flows")
            try {
                if (cacheDir.deleteRecursively()) {
                    KLog.i(TAG, "Cleared editor flows cache")
                }
            } catch (e: Exception) {
                KLog.w(TAG, "Cannot clear editor flow cache", e)
            }
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_SECTION_TYPE_KEY, prefContext.toString())
        preferenceKey?.let {
            outState.putString(STATE_PREFERENCE_KEY, it)
        }
        modulePath?.let {
            outState.putString(STATE_MODULE_PATH, it)
        }
        // Only a non-negative index is saved; onCreate falls back to -1 when it is absent.
        if (animationIndex >= 0) {
            outState.putInt(STATE_ANIMATION_INDEX, animationIndex)
        }
    }

    companion object {
        const val STATE_SECTION_TYPE_KEY = "org.lansaza.state.STATE_SECTION_TYPE"
        const val STATE_PREFERENCE_KEY = "org.lansaza.state.PREFERENCE_KEY"
        const val STATE_MODULE_PATH = "org.lansaza.state.PREFERENCE_MODULE_PATH"
        const val STATE_ANIMATION_INDEX = "org.lansaza.state.ANIMATION_INDEX"
    }
}
