package org.lansaza.lib.render.spec.model

import org.lansaza.lib.render.RenderModule

/**
 * The spec of one module: the sections that apply to it, in registration order.
 */
class ModuleSpec(val sections: List<ModuleSection>) {

    /** The setting stored under [key] for the module, null when no section of it has that key. */
    fun getSetting(module: RenderModule, key: String): ModuleSetting<*>? =
        sections.firstNotNullOfOrNull { section -> section.getProperties(module).firstOrNull { it.key == key } }
}
