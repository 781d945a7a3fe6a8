package org.lansaza.lib.render.spec.model

/**
 * The spec of one module: the sections that apply to it, in registration order.
 */
class ModuleSpec(val sections: List<ModuleSection>)
