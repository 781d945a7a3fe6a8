/*
 * Models the reason a preset requirement exists as an immutable, serializable value: a fixed
 * string id per subclass plus a set of parameter strings. The companion factories build
 * one-parameter reasons, addParam and merge return new copies with grown parameter sets, and
 * describe turns a reason into display text.
 */
package org.lansaza.lib.preset.validation

import org.lansaza.lib.R

import android.content.Context
import kotlinx.serialization.Serializable

@Serializable
sealed class RequirementReason : java.io.Serializable {
    abstract val id: String
    abstract val params: Set<String>

    companion object {
        // Each factory wraps its arguments in a Set, so repeated vararg values in ofGeneric
        // collapse to one entry.
        @JvmStatic
        fun ofTouch(actionType: String) = TouchUsage(setOf(actionType))

        @JvmStatic
        fun ofFunction(functionId: String) = FunctionUsage(setOf(functionId))

        @JvmStatic
        fun ofGeneric(vararg params: String) = Generic(params.toSet())
    }

    abstract fun addParam(param: String): RequirementReason

    /**
     * Only checks that the ids match and returns this; subclasses call it first, so a mismatch
     * throws IllegalArgumentException before any copy is made.
     */
    open fun merge(other: RequirementReason): RequirementReason {
        require(hasSameId(other)) { "Cannot merge reasons with different IDs: $id vs ${other.id}" }
        return this
    }

    abstract fun describe(context: Context): String

    fun hasSameId(other: RequirementReason): Boolean = id == other.id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequirementReason) return false
        return id == other.id && params == other.params
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + params.hashCode()
        return result
    }

    @Serializable
    data class TouchUsage(
        override val params: Set<String> = emptySet(),
    ) : RequirementReason() {
        override val id: String = "touch_usage"

        /**
         * Returns a new copy rather than changing this one; adding a parameter that is already
         * present leaves the set unchanged.
         */
        override fun addParam(param: String): RequirementReason = copy(params = params + param)

        override fun merge(other: RequirementReason): RequirementReason {
            super.merge(other)
            // A set union keeps one copy of each parameter, e.g. {"tap"} merged with
            // {"tap","swipe"} gives {"tap","swipe"}.
            return if (other is TouchUsage) copy(params = params + other.params) else this
        }

        override fun describe(context: Context): String {
            // For params {"tap","swipe"} this yields "touch(tap), touch(swipe)", placed after the
            // localized label and a colon.
            val actions = params.toList().joinToString(", ") { touchParamText(it) }
            return context.getString(R.string.permission_context_function) + ": $actions"
        }

        companion object {
            fun touchParamText(param: String): CharSequence = "touch($param)"
        }
    }

    @Serializable
    data class FunctionUsage(
        override val params: Set<String> = emptySet(),
    ) : RequirementReason() {
        override val id: String = "function_usage"

        override fun addParam(param: String): RequirementReason = copy(params = params + param)

        override fun merge(other: RequirementReason): RequirementReason {
            super.merge(other)
            return if (other is FunctionUsage) copy(params = params + other.params) else this
        }

        override fun describe(context: Context): String {
            // Same layout as TouchUsage, with each entry wrapped as fd(...) instead.
            val functions = params.toList().joinToString(", ") { formatFunctionParam(it) }
            return context.getString(R.string.permission_context_function) + ": $functions"
        }

        companion object {
            private fun formatFunctionParam(param: String): CharSequence = "fd($param)"
        }
    }

    @Serializable
    data class Generic(
        override val params: Set<String> = emptySet(),
    ) : RequirementReason() {
        override val id: String = "unknown"

        override fun addParam(param: String): RequirementReason = copy(params = params + param)

        override fun merge(other: RequirementReason): RequirementReason {
            super.merge(other)
            return if (other is Generic) copy(params = params + other.params) else this
        }

        override fun describe(context: Context): String {
            // Uses no localized label, so an empty parameter set describes as an empty string.
            return params.joinToString(", ")
        }
    }
}
