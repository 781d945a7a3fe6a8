package org.lansaza.lib.editor

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.annotation.CallSuper
import androidx.annotation.UiThread
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.lang.ref.WeakReference
import org.lansaza.app.KActivity
import org.lansaza.lib.ContentManager
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.KLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.render.RenderModule

/**
 * Base for editor fragments. It caches the host EditorActivity weakly and keeps update and
 * preset-state subscriptions.
 */
abstract class EditorFragment : Fragment() {

    private var editorActivityRef: WeakReference<EditorActivity2>? = null
    private var updateSubscription: Disposable? = null
    private var presetSubscription: Disposable? = null

    /**
     * Returns current editor activity
     */
    val editorActivity: EditorActivity2
        get() {
            // If the weak reference is cleared it is rebuilt from activity, and that cast throws
            // when there is no EditorActivity host.
            var editor = editorActivityRef?.get()
            if (editor == null) {
                editor = activity as EditorActivity2
                editorActivityRef = WeakReference(editor)
            }
            return editor
        }

    /**
     * Id of the module this fragment edits (FragmentLauncher.MODULE_ID_ARG), null for the root
     */
    val moduleId: String?
        get() = arguments?.getString(FragmentLauncher.MODULE_ID_ARG)

    /**
     * The module this fragment edits, looked up in the editor context (the root without an id)
     */
    fun getRenderModule(): RenderModule? = activity?.let { EditorContext.getInstance(it).getModule(moduleId) }

    /**
     * Returns the current active [EditorConfig]
     */
    val editorConfig: EditorPrefs
        get() = editorActivity.editorConfig


    open fun getSubtitle(context: Context): String? {
        return null
    }

    @CallSuper
    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        onEditorVisibilityChanged(visible)
    }

    protected open fun onEditorVisibilityChanged(visible: Boolean) {}

    @CallSuper
    protected open fun onPresetStateChanged(state: EditorPresetState) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enable options menu
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is EditorActivity2) {
            editorActivityRef = WeakReference(context)
        }
    }

    override fun onPause() {
        super.onPause()
        // Visibility false is reported before both subscriptions are disposed.
        onEditorVisibilityChanged(false)
        updateSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        presetSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The previous update subscription is disposed first so that repeated calls do not stack
        // subscribers.
        updateSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // Errors are logged here and do not reach the caller.
        updateSubscription = ContentManager.getInstance().observeContent(500)
                .subscribe(Consumer<UpdateFlags> { m -> onUpdateFlags(m) },
                        Consumer<Throwable> { e -> KLog.error(this.logTag(), "Error on update", e) })
        presetSubscription?.let {
            if (!it.isDisposed) {
                updateSubscription?.dispose()
            }
        }
        // Only PRESET_LOADED states pass, and they are delivered on the main thread.
        presetSubscription = EditorPresetManager.getInstance(editorActivity)
                .observeState()
                .filter { state: EditorPresetState -> state.state == EditorPresetState.State.PRESET_LOADED }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<EditorPresetState> { state -> onPresetStateChanged(state) })

        // Visibility true is reported only after both subscriptions exist.
        onEditorVisibilityChanged(true)
    }

    /**
     * Called for every update received from the update bus while subscribed.
     * This method can be overridden to react to the updates we are interested in.
     *
     * @param updateFlags the update to be applied
     */
    @CallSuper
    protected open fun onUpdateFlags(updateFlags: UpdateFlags) {}

    /**
     * Shows a message through the hosting [KActivity], if any.
     *
     * @param message       the message string
     * @param messageResId  the message string res id
     * @param e             an optional exception to log
     */
    @UiThread
    protected fun showSnackBar(
            message: String? = null,
            @StringRes messageResId: Int = 0,
            e: Throwable? = null): Unit? = (activity as? KActivity)?.showSnackBar(message, messageResId, e)
}
