package org.lansaza.lib.editor

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import org.lansaza.app.KActivity
import org.lansaza.lib.EditorConfig
import org.lansaza.lib.KLog
import org.lansaza.lib.RequestOptions
import org.lansaza.lib.UpdateBus
import org.lansaza.lib.extensions.logTag

/**
 * Base for editor fragments. It caches the host EditorActivity weakly and keeps update and
 * preset-state subscriptions.
 */
abstract class EditorFragment : Fragment() {

    private var editorActivityRef: WeakReference<EditorActivity>? = null
    private var updateSubscription: Disposable? = null
    private var presetSubscription: Disposable? = null

    /**
     * Returns current editor activity
     */
    val editorActivity: EditorActivity
        get() {
            // If the weak reference is cleared it is rebuilt from activity, and that cast throws
            // when there is no EditorActivity host.
            var editor = editorActivityRef?.get()
            if (editor == null) {
                editor = activity as EditorActivity
                editorActivityRef = WeakReference(editor)
            }
            return editor
        }

    /**
     * Returns the current active [EditorConfig]
     */
    val editorConfig: EditorConfig
        get() = editorActivity.editorConfig


    open fun getSubtitle(context: Context): String? {
        return null
    }

    @androidx.annotation.i
    override fun M2(visible: Boolean) {
        super.M2(visible)
        onEditorVisibilityChanged(visible)
    }

    protected open fun onEditorVisibilityChanged(visible: Boolean) {}

    @androidx.annotation.i
    protected open fun onPresetStateChanged(state: EditorPresetState) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is EditorActivity) {
            editorActivityRef = WeakReference(context)
        }
    }

    override fun u1() {
        super.u1()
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

    override fun z1() {
        super.z1()
        // The previous update subscription is disposed first so that repeated calls do not stack
        // subscribers.
        updateSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // Errors are logged here and do not reach the caller.
        updateSubscription = UpdateBus.getInstance().observe(500)
                .subscribe(Consumer<RequestOptions> { m -> onUpdateFlags(m) },
                        Consumer<Throwable> { e -> KLog.error(this.logTag(), "Error on update", e) })
        presetSubscription?.let {
            if (!it.isDisposed) {
                updateSubscription?.dispose()
            }
        }
        // Only PRESET_LOADED states pass, and they are delivered on the main thread.
        presetSubscription = EditorPresetManager.getInstance(editorActivity)
                .observeState()
                .filter { state -> state.state == EditorPresetState.State.PRESET_LOADED }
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
    @androidx.annotation.i
    protected open fun onUpdateFlags(updateFlags: RequestOptions) {}

    /**
     * Shows a message through the hosting [KActivity], if any.
     *
     * @param message       the message string
     * @param messageResId  the message string res id
     * @param e             an optional exception to log
     */
    @androidx.annotation.d_2
    protected fun showSnackBar(
            message: String? = null,
            @StringRes messageResId: Int = 0,
            e: Throwable? = null): Unit? = (activity as? KActivity)?.showMessage(message, messageResId, e)
}
