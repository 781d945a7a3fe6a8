/*
 * Base activity that routes a view model's preset-manager state to overridable hooks. onCreate
 * observes the state, and onStateChanged maps READY to onPresetReady and onFlagsChanged, ERROR to
 * onError, and the busy types to onBusy. Each state is stored after dispatch, so the next READY
 * can report what came before it. On each resume the space id and preset URI are read from the
 * intent and a load is requested. The URI extra is then stripped so that later resumes do not
 * reload it, and a missing space id sends the user to the space picker instead.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.KLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.editor.viewmodel.PresetManagerViewModel
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.extensions.startAction
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.PresetManagerState
import org.lansaza.lib.presetmanager.PresetManagerStateType
import org.lansaza.lib.render.Preset

abstract class PresetManagerActivity : ThemedActivity() {

    private var viewModel: PresetManagerViewModel? = null

    private var currentState: PresetManagerState? = null

    private fun onStateChanged(state: PresetManagerState) {
        KLog.debugf(getTag(),
            "Preset manager state changed to: ${state.type}")
        when (state.type) {
            PresetManagerStateType.READY -> {
                // currentState still holds the previous state here because it is updated only
                // after dispatch, so subclasses can tell, for example, LOADING→READY from
                // SAVING→READY.
                onPresetReady(PresetManager.getInstance(this, PresetManager.EDITOR_TAG).currentPreset, currentState?.type)
                onFlagsChanged(state.flags)
            }
            PresetManagerStateType.ERROR -> {
                onError(state.message)
            }
            PresetManagerStateType.LOADING,
            PresetManagerStateType.SAVING,
            PresetManagerStateType.RESTORING -> {
                onBusy(state.type)
            }
            else -> {
            }
        }
        // Recorded for every type, including ones ignored by the else branch.
        currentState = state
    }

    @CallSuper
    protected open fun onPresetReady(preset: Preset?, previousStateType: PresetManagerStateType?) {}

    @CallSuper
    open fun onFlagsChanged(flags: UpdateFlags) {}

    @CallSuper
    protected open fun onBusy(state: PresetManagerStateType) {}

    @CallSuper
    protected open fun onError(message: String?) {}

    override fun onPostSetup() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(PresetManagerViewModel::class.java).apply {
            // The observer is tied to this activity's lifecycle, so states arrive only while it is
            // active.
            state.observe(this@PresetManagerActivity, Observer { onStateChanged(it) })
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // onNewIntent does not replace getIntent, so the new extras are merged into the held
        // intent for onResume to read.
        intent.extras?.let {
            this.intent?.putExtras(it)
        }
    }

    override fun onResume() {
        super.onResume()

        spaceId?.let {
            // The URI may be null, and it is passed through as is.
            viewModel?.loadPreset(intent?.getStringExtra("kustom.extra.PRESET_URI"), it)
            removePresetUriExtra()
            KLog.info(getTag(), "space: $it, uri: ${intent?.getStringExtra("kustom.extra.PRESET_URI")}")
        } ?: run {
            KLog.info(getTag(), "No space ID, get one")
            startSpacePicker("org.lansaza.PRESET_EDITOR")
            finish()
        }
    }

    /**
     * Replaces the intent with a copy that no longer carries the preset URI extra.
     */
    private fun removePresetUriExtra() {
        if (this@PresetManagerActivity.intent.hasExtra("kustom.extra.PRESET_URI")) {
            // The held intent is copied and then reassigned, not edited in place.
            val intent = Intent(this@PresetManagerActivity.intent)
            intent.removeExtra("kustom.extra.PRESET_URI")
            this@PresetManagerActivity.intent = intent
        }
    }

    protected fun startSpacePicker(target: String = "org.lansaza.APP_LOADER") {
        startAction("org.lansaza.APP_LOADER_SPACES") {
            // Tells the spaces picker which action to start once a space is chosen; the default
            // returns to the app loader.
            it.putExtra("org.lansaza.extra.TARGET_ACTION", target)
        }
        finish()
    }

    protected fun loadSpace() {
        spaceId?.let {
            viewModel?.loadSpace(it)
        }
    }

    protected val spaceId: OnScreenSpaceId?
        get() {
            // Null when the extra is absent, which makes onResume redirect to the space picker.
            return intent?.getStringExtra("kustom.extra.SPACE_ID")?.let(OnScreenSpaceId::parse)
        }

    private val presetPath: String?
        get() {
            // A blank extra is treated the same as a missing one.
            return intent?.getStringExtra("kustom.extra.PRESET_URI")?.nullIfBlank()
        }

    protected fun saveSpace() {
        spaceId?.let {
            viewModel?.saveSpace(it)
        }
    }

    protected fun startPresetPicker() {
        startAction("org.lansaza.APP_LOADER") {
            // Passes the current space and its variant's file extension to the loader before this
            // activity finishes.
            it.putExtra("kustom.extra.SPACE_ID", spaceId.toString())
            it.putExtra("kustom.loader.extra.PRESET_EXTENSION", spaceId?.variant?.fileExtension)
        }
        finish()
    }

    protected fun updateFlags(flags: UpdateFlags) {
        viewModel?.updateFlags(flags)
    }
}
