/*
 * Gives module editor fragments lazy access to the edited RenderModule, looked up by the module ID
 * in the fragment arguments through the host activity's EditorContext. w1 clears the cached
 * module, so the next read looks it up again. kContext falls back to the activity's EditorContext
 * when no module is found.
 */
package org.lansaza.lib.editor

import android.content.Context
import android.os.Bundle
import org.lansaza.lib.KContext
import org.lansaza.lib.KEnv
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.render.RenderModule

abstract class BaseModuleEditorFragment : BaseEditorFragment() {

    var module: RenderModule? = null
        get() {
            // The lookup runs only while nothing is cached and the fragment has an activity;
            // before attach this returns null without caching.
            if (field == null) {
                activity?.also {
                    field = EditorContext.getInstance(it).getModule(moduleId)
                }
            }
            return field
        }
        private set

    val kContext: KContext
        get() = module?.kContext ?: EditorContext.getInstance(editorActivity)

    val moduleId: String?
        get() = arguments?.getString("org.lansaza.args.editor.MODULE_ID")

    protected val hasActiveRoot: Boolean
        get() {
            val module = module
            // True only when a root exists and that root is encrypted.
            if (module != null && module.root != null) {
                val root = module.root
                return root!!.isEncrypted
            }
            return false
        }

    val isOnRoot: Boolean
        get() {
            val module = module
            return module != null && module.onRoot()
        }

    override fun p1(savedInstanceState: Bundle?) {
        super.p1(savedInstanceState)
        P2(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (module == null) {
            KLog.warn(getTag(this), "Null module ID:" + moduleId)
        }
    }

    override fun w1() {
        super.w1()
        module = null
    }

    override fun refresh() = Unit

    protected val hasAnimations: Boolean
        get() = KEnv.getEnvType().hasAnimations()
}
