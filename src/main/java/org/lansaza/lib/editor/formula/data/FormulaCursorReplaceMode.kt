/*
 * Declares four named constants that carry no fields or behavior.
 */
package org.lansaza.lib.editor.formula.data

enum class FormulaCursorReplaceMode {
    APPEND_FULL_FUNCTION,
    APPEND_EMPTY_FUNCTION,
    REPLACE_FUNCTION,
    REPLACE_PARAM
}
