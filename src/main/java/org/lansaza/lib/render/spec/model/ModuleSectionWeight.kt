package org.lansaza.lib.render.spec.model

/**
 * Sort order of a module's editor sections: the ordinal is the sort key, CORE first.
 */
enum class ModuleSectionWeight {
    CORE,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
