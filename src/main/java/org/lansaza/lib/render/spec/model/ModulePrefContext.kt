package org.lansaza.lib.render.spec.model

/**
 * Which store of a module a preference edit is written to.
 */
enum class ModulePrefContext {
    CORE,
    GLOBAL,
    FLOW,
    ANIMATION
}
