package editorstate

/** Status text of each action of a test run (by action id, with the step it came at) and the run's length in seconds. */
data class FlowStatusMap(
    val entries: Map<String, Pair<Int, String>> = emptyMap(),
    val elapsed: Int? = null,
) {
    fun withStatus(actionId: String, step: Int, status: String) = copy(entries = entries + (actionId to (step to status)))

    fun remove(actionId: String) = copy(entries = entries - actionId)
}
