package specs

import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSection
import org.lansaza.lib.render.spec.model.ModuleSpec

/**
 * Holds the module sections (the spec blocks) and gives each module the spec made of the sections
 * that apply to it. RenderModule reads every default value and editor section from here.
 */
object SpecRegistry {

    private val sections = mutableListOf<ModuleSection>()

    @Synchronized
    fun register(vararg section: ModuleSection) {
        sections.addAll(section)
    }

    @Synchronized
    fun getSpec(module: RenderModule): ModuleSpec = ModuleSpec(sections.filter { it.isEnabledFor(module) })
}
