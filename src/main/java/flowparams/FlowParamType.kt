package flowparams

/**
 * How the flow editor edits one parameter: the stored value is text in every case ("true"/"false"
 * for a flag, the URI's string form, a global's name).
 */
sealed class FlowParamType {
    /** Typed text (it may be a formula). */
    object Text : FlowParamType()

    /** A switch. */
    object Flag : FlowParamType()

    /** A folder picked with the system's document tree picker. */
    object Uri : FlowParamType()

    /** One of the preset's globals, picked from a list. */
    object Global : FlowParamType()
}
