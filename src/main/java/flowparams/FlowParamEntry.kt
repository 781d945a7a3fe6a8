package flowparams

/** One parameter row of the task editor: its binding, the text typed, what it gives and its error. */
data class FlowParamEntry(
    val binding: FlowParamBinding<*>,
    val stringValue: String,
    val text: String? = null,
    val error: String? = null,
    val editable: Boolean = true,
)
