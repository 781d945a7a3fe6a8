/*
 * Error kinds that EditorSession reports inside ModuleResult.ErrorResult.
 */
package org.lansaza.lib.editorsdk.model

enum class ErrorCode {
    NO_PRESET,
    MODULE_NOT_FOUND,
    INVALID_MODULE_TYPE,
    INVALID_PARENT,
    INVALID_ARGUMENT,
}
