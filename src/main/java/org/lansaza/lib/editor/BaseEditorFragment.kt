/*
 * Base for editor fragments that ties two reactive streams to the resume and pause cycle. Update
 * flags from ContentManager go to onUpdate. Editor preset states that reach PRESET_LOADED go to
 * onPresetStateChanged on the main thread. setUpdatesEnabled is toggled around these subscriptions
 * and on hide and show, so subclasses can start and stop their own listening. The owning
 * EditorActivity is held through a weak reference that is filled in onAttach or on first lookup.
 */
package org.lansaza.lib.editor

import android.content.Context
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Predicate
import java.lang.ref.WeakReference
import org.lansaza.app.KustomActivity
import org.lansaza.lib.ContentManager
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.KLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.tag

abstract class BaseEditorFragment : Fragment() {

    /**
     * Weak, so the fragment does not keep the activity alive; if the reference is cleared,
     * getEditorActivity rebuilds it.
     */
    private var editorActivityRef: WeakReference<EditorActivity>? = null

    private var updatesSubscription: Disposable? = null

    private var stateSubscription: Disposable? = null

    open fun getSubtitle(context: Context): String? {
        return null
    }

    override fun onPause() {
        super.onPause()
        // Updates are switched off before both subscriptions are disposed, and onResume creates
        // them again, so no subscription outlives a pause.
        setUpdatesEnabled(false)
        updatesSubscription?.takeIf { !it.isDisposed }?.dispose()
        stateSubscription?.takeIf { !it.isDisposed }?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Any earlier update subscription is disposed before it is replaced, so a repeated resume
        // does not leave two update streams running.
        updatesSubscription?.takeIf { !it.isDisposed }?.dispose()
        updatesSubscription = ContentManager.getInstance().observeUpdates(500).subscribe(
                { updateFlags -> onUpdate(updateFlags) },
                { throwable -> KLog.warnWithError(tag(), "Error on update", throwable) }
        )
        if (stateSubscription?.isDisposed == false) updatesSubscription?.dispose()
        // Only PRESET_LOADED states pass the filter, and delivery moves to the main thread so that
        // subclasses can touch views.
        stateSubscription = EditorPresetManager.getInstance(getEditorActivity())
                .observeState()
                .filter(LoadedStatePredicate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    onPresetStateChanged(state)
                }
        setUpdatesEnabled(true)
    }

    @CallSuper
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden fragments stop taking updates and become active again when shown.
        setUpdatesEnabled(!hidden)
    }

    /**
     * Return a reference to the EditorActivity
     */
    fun getEditorActivity(): EditorActivity = editorActivityRef?.get() ?: run {
        // Precondition: the fragment is attached to an EditorActivity, otherwise this cast throws.
        val activity = this.activity as EditorActivity
        this.editorActivityRef = WeakReference<EditorActivity>(activity)
        activity
    }

    /**
     * Return the EditorPrefs of this preset
     */
    fun getEditorConfig(): EditorPrefs {
        return getEditorActivity().editorConfig
    }

    /**
     * On kustom updates, this is called to notify of updates.
     *
     * @param updateFlags the update type that has happened
     */
    @CallSuper
    protected open fun onUpdate(updateFlags: UpdateFlags) {
    }

    /**
     * Override in sublasses to toggle listener to updates in [org.lansaza.lib.ContentManager]
     *
     * @param enabled true if should receive updates, false otherwise
     */
    protected open fun setUpdatesEnabled(enabled: Boolean) {

    }

    /**
     * Callback to be notified when the active module state changes in [EditorPresetManager]
     * <p>
     * Note that the preset state will always be [EditorPresetState.State.PRESET_LOADED]
     */
    @CallSuper
    protected open fun onPresetStateChanged(state: EditorPresetState) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is EditorActivity) {
            editorActivityRef = WeakReference(context)
        }
    }

    /**
     * Utility on [KustomActivity.showSnackBar]
     */
    @UiThread
    protected fun showSnackBar(message: String? = null, @StringRes messageId: Int = 0, throwable: Throwable? = null): Unit? {
        // Returns Unit when the activity could show the snackbar and null otherwise, so callers
        // can chain ?: for a fallback.
        val activity = activity
        if (activity is KustomActivity) {
            activity.showSnackBar(message, messageId, throwable)
            return Unit
        }
        return null
    }

    /**
     * One stateless instance serves as the filter for every subscription.
     */
    private object LoadedStatePredicate : Predicate<EditorPresetState> {
        override fun test(t: EditorPresetState): Boolean = t.state == EditorPresetState.State.PRESET_LOADED
    }

}
