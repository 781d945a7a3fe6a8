package specs

import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSection
import org.lansaza.lib.render.spec.model.ModuleSpec
import org.lansaza.lib.render.spec.RenderModuleSpecs

/**
 * Holds the module sections (the spec blocks) and gives each module the spec made of the sections
 * that apply to it. RenderModule reads every default value and editor section from here.
 */
object SpecRegistry {

    private val sections = mutableListOf<ModuleSection>().apply { addAll(RenderModuleSpecs.sections) }

    /** Adds sections; a section replaces the one registered before under the same key. */
    @Synchronized
    fun register(vararg section: ModuleSection) {
        for (s in section) {
            val index = sections.indexOfFirst { it.key == s.key }
            if (index >= 0) sections[index] = s else sections.add(s)
        }
    }

    @Synchronized
    fun getSpec(module: RenderModule): ModuleSpec = ModuleSpec(sections.filter { it.isEnabledFor(module) })
}
