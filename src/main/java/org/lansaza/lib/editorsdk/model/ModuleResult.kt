package org.lansaza.lib.editorsdk.model

/** The module a call acted on. */
data class ModuleInfo(private val id: String, val type: String, val title: String?) {
    fun id(): String = id
}

/** Result of a call that acts on one module: the module, or why it could not. */
sealed class ModuleResult {
    class SuccessResult(private val module: ModuleInfo) : ModuleResult() {
        fun value(): ModuleInfo = module

        override fun toString() = "SuccessResult($module)"
    }

    data class ErrorResult(val code: ErrorCode, val message: String) : ModuleResult()
}
