package org.lansaza.lib.render.spec.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import org.lansaza.lib.render.RenderModule

/**
 * A section of module settings: one editor page (its settings fragment) and the settings that
 * page edits. RenderModule takes the defaults of every setting from its sections.
 */
class ModuleSection private constructor(builder: Builder) {
    val key: String = builder.key
    @StringRes val titleRes: Int = builder.titleRes
    @DrawableRes val iconRes: Int = builder.iconRes
    /** Simple name of the editor settings class of this section, null when it has no page. */
    val editorSection: String? = builder.prefFragment
    val isExpandable: Boolean = builder.expandable
    val settings: List<ModuleSetting<*>> = builder.settings
    private val enabledWhen: ((RenderModule) -> Boolean)? = builder.enabledWhen
    private val hidden: ((RenderModule) -> Boolean)? = builder.hidden
    private val weight: ((RenderModule) -> ModuleSectionWeight)? = builder.weight

    /** True when this section applies to the given module at all. */
    fun isEnabledFor(module: RenderModule): Boolean = enabledWhen?.invoke(module) ?: true

    /** True when the editor shows this section (it has a page and is not hidden) for the module. */
    fun isVisibleFor(module: RenderModule): Boolean =
        editorSection != null && isEnabledFor(module) && !(hidden?.invoke(module) ?: false)

    fun getOrder(module: RenderModule): ModuleSectionWeight = weight?.invoke(module) ?: ModuleSectionWeight.NORMAL

    /** The settings of this section that exist for the given module. */
    fun getProperties(module: RenderModule): List<ModuleSetting<*>> = settings.filter { it.isEnabledFor(module) }

    class Builder(internal var key: String) {
        internal var titleRes: Int = 0
        internal var iconRes: Int = 0
        internal var prefFragment: String? = null
        internal var expandable: Boolean = false
        internal var settings: List<ModuleSetting<*>> = emptyList()
        internal var enabledWhen: ((RenderModule) -> Boolean)? = null
        internal var hidden: ((RenderModule) -> Boolean)? = null
        internal var weight: ((RenderModule) -> ModuleSectionWeight)? = null

        fun key(key: String) = apply { this.key = key }
        fun titleRes(@StringRes res: Int) = apply { this.titleRes = res }
        fun iconRes(@DrawableRes res: Int) = apply { this.iconRes = res }
        fun prefFragment(name: String) = apply { this.prefFragment = name }
        fun expandable(expandable: Boolean) = apply { this.expandable = expandable }
        fun settings(settings: List<ModuleSetting<*>>) = apply { this.settings = settings }
        fun enabledWhen(block: (RenderModule) -> Boolean) = apply { this.enabledWhen = block }
        fun hidden(block: (RenderModule) -> Boolean) = apply { this.hidden = block }
        fun weight(block: (RenderModule) -> ModuleSectionWeight) = apply { this.weight = block }

        fun build(): ModuleSection = ModuleSection(this)

        companion object {
            @JvmStatic
            fun create(key: String, block: Builder.() -> Unit): ModuleSection = Builder(key).apply(block).build()
        }
    }
}
