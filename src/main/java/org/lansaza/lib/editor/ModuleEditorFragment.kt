/*
 * Extends EditorFragment with access to the RenderModule named by moduleId. The module is looked
 * up lazily from EditorContext and cached until the view is destroyed. The properties for context,
 * root status and encryption all read through getModule and fall back to a default when it returns
 * null.
 */
package org.lansaza.lib.editor

import android.content.Context
import android.os.Bundle
import org.lansaza.lib.KContext
import org.lansaza.lib.KLog
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.render.RenderModule

abstract class ModuleEditorFragment : EditorFragment() {

    private var module: RenderModule? = null

    /**
     * Uses the module's own context, or the editor-wide EditorContext when no module resolves.
     */
    val kContext: KContext
        get() = getModule()?.kContext ?: EditorContext.getInstance(editorActivity)

    /**
     * Return true if current Build has animations enabled
     */
    protected val hasAnimationsEnabled: Boolean
        get() = KustomAppUtils.getEnvType().hasAnimations()

    /**
     * Return true if the root layer of current Module is encrypted
     */
    protected val hasRootLayer: Boolean
        get() {
            // False when there is no module or no root.
            return getModule()?.root?.isEncrypted ?: false
        }

    val isRoot: Boolean
        get() = getModule()?.onRoot() == true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only logs; a missing module stays null and callers must handle that.
        if (getModule() == null) {
            KLog.warn(tag(), "Null module ID:" + moduleId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache makes the next getModule call fetch the module again for the new
        // view.
        this.module = null
    }

    fun getModule(): RenderModule? {
        // While detached with nothing cached, this returns null without caching, so a later call
        // can retry.
        if (module == null) {
            val activity = activity
            if (activity != null) {
                module = EditorContext.getInstance(activity).getModule(moduleId)
            }
        }
        return module
    }
}
