/*
 * Models one configurable global value of a preset. Its settings come from a Builder, and it can
 * be read from and written to JSON. At evaluation time it resolves through a fixed chain of cases:
 * a binding to a parent context's global, a global formula, switch formulas and timers, or the
 * value's own expression. initExpressions must run first, because it creates the ParserContext and
 * the ExpressionTemplate objects that evaluateValue, computeUpdateFlags and parseValue later
 * refresh through updateExpression. A counter map in the companion, keyed by context, limits how
 * deeply the same global may re-enter evaluation, and updateFlags is shared between this object's
 * context and every expression refresh.
 */
package org.lansaza.lib.render

import android.annotation.SuppressLint
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import org.lansaza.lib.KLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.FeatureFlags
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.options.GlobalSwitchMode
import org.lansaza.lib.options.GlobalType
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.parser.ParserContext
import java.util.WeakHashMap
import org.lansaza.lib.utils.getEnum
import org.lansaza.lib.utils.getInteger
import org.lansaza.lib.utils.getString
import org.lansaza.lib.utils.putJsonValue

/**
 * Instances are made only through Builder.build, so every setting is copied from a Builder
 * snapshot. The runtime caches below are marked transient, so Gson's reflection skips them.
 */
class GlobalVar private constructor(builder: Builder) {

    /**
     * A null key becomes empty, which makes isValid return false and fromJson return null.
     */
    val name: String = builder.key ?: ""

    @SerializedName(KEY_TITLE)
    val title: String = builder.title

    @SerializedName(KEY_DESCRIPTION)
    val description: String? = builder.description

    @SerializedName(KEY_TYPE)
    val type: GlobalType = builder.type

    /**
     * This is the raw, unevaluated value. It is replaced only through updateValue, which also
     * stamps lastSwitchTime for switches.
     */
    @SerializedName(KEY_VALUE)
    private var value: Any? = builder.value

    @SerializedName(KEY_INDEX)
    val index: Int = builder.index

    @SerializedName(KEY_MIN)
    val min: Int = builder.minValue

    @SerializedName(KEY_MAX)
    val max: Int = builder.maxValue

    @SerializedName(KEY_TOGGLES)
    val toggles: Int = builder.toggles

    @SerializedName(KEY_ENTRIES)
    val entries: String = builder.entries ?: ""

    @SerializedName(KEY_GLOBAL_FORMULA)
    val globalFormula: String = builder.globalFormula ?: ""

    @SerializedName(KEY_GLOBAL)
    val global: String = builder.globalGlobal ?: ""

    @SerializedName(KEY_ON_MODE)
    val onMode: GlobalSwitchMode = builder.onMode

    @SerializedName(KEY_ON_TIMER)
    val onTimer: Int = builder.onTimer

    @SerializedName(KEY_ON_FORMULA)
    val onFormula: String? = builder.onFormula

    @SerializedName(KEY_OFF_MODE)
    val offMode: GlobalSwitchMode = builder.offMode

    @SerializedName(KEY_OFF_TIMER)
    var offTimer: Int = builder.offTimer

    @SerializedName(KEY_OFF_FORMULA)
    var offFormula: String? = builder.offFormula

    /** How long (ms) the value is kept when the preset saves its globals; 0 keeps it only while loaded. */
    @SerializedName(KEY_DURATION)
    val duration: Long = builder.duration

    /**
     * Set only in the global-formula branch of computeUpdateFlags, on its first call, and returned
     * by every later call.
     */
    @Transient
    private var cachedFlags: UpdateFlags? = null

    /**
     * Created by initExpressions and used as the current context in every expression refresh. It
     * stays null until then, and getValue then evaluates without a context.
     */
    @Transient
    private var evalContext: ParserContext? = null

    /**
     * Wall-clock milliseconds of the last real change of a switch, which the on and off timers
     * measure from. It starts at 0, so a timer fires on its first check.
     */
    @Transient
    private var lastSwitchTime: Long = 0L

    /**
     * Exists only when the type supports expressions and the value was non-null at initExpressions
     * or setValue. Its presence is what lets evaluateValue parse the value.
     */
    @Transient
    private var cachedValue: ExpressionTemplate? = null

    @Transient
    private var cachedOnFormula: ExpressionTemplate? = null

    @Transient
    private var cachedOffFormula: ExpressionTemplate? = null

    @Transient
    private var cachedGlobalFormula: ExpressionTemplate? = null

    /**
     * Shared with the ParserContext, so expressions record their needs here. updateExpression
     * clears it when the global's own context re-parses a template.
     */
    @Transient
    private val updateFlags = UpdateFlags()

    /**
     * Passed to the ParserContext created in initExpressions.
     */
    @Transient
    val variables = FeatureFlags()

    /**
     * Built once at construction. For example, entries a,b##Bee gives a->a and b->Bee.
     */
    @Transient
    val parsedEntries: Map<String, String> = builder.entries.parseEntries()

    /**
     * Returns the raw value of this global or, when it is bound to a global of the parent
     * context, the value of that global
     */
    fun getGlobalValue(context: KContext): Any? {
        // Unlike evaluateValue, no expression is evaluated here. With no parent globals or an
        // empty binding name, it falls back to the raw value.
        if (hasToggle(100)) {
            context.globalsContext?.parentGlobals?.takeIf { global.isNotEmpty() }?.let {
                return it.getObject(global)
            }
        }
        return value
    }

    /**
     * Returns the evaluated expression value obtained from in the provided [context]
     */
    fun getValue(context: KContext): Any? {
        // Resets the global's own context before each top-level call. If initExpressions has not
        // run, evaluateValue receives null and mostly returns the raw value.
        evalContext?.reset()
        return evaluateValue(context, evalContext)
    }

    /**
     * Returns [true] if this Global value is pointing to an "enabled" status.
     * A Global is enabled is it has a value (for no expression types) that is:
     *  - not blank string
     *  - not "false" (ignoring case)
     *  - not "0"
     */
    fun isEnabled(context: KContext): Boolean {
        // Example: " FALSE " is trimmed and matched ignoring case, so it is off. "00" is on,
        // because only the exact text 0 counts as off.
        return isTruthy(getValue(context))
    }

    /**
     * Evaluates the expression for the provided given [key]
     */
    fun evaluateKey(key: String?, context: ParserContext): Any? {
        // The key is handed to parseValue as expression text, which rewrites the value template's
        // source. The next evaluateValue restores it, because updateExpression then sees the
        // source differ from value.
        return parseValue(key, context)
    }

    /**
     * Evaluate the global in the given context
     */
    fun evaluateValue(context: KContext, evalContext: ParserContext?): Any? {
        // Bound to a global of the parent context
        if (hasToggle(100)) {
            // Cases are tried in a fixed order and the first match returns: parent binding, global
            // formula, no context, switch formulas, switch timers, then the value's own
            // expression.
            context.globalsContext?.parentGlobals?.takeIf { global.isNotEmpty() }?.let {
                return it.getObject(global)
            }
        }

        // Value computed by the global formula
        if (hasToggle(10)) {
            // An empty formula yields an empty string, not the raw value.
            if (globalFormula.isEmpty()) {
                return ""
            }

            // A non-null context is required here. If the same global re-enters past the limit in
            // one context, the result is an empty string, which ends a self-referencing chain.
            if (!checkLimit(evalContext!!, name)) {
                getTag()
                return ""
            }

            // Re-parses only when the formula text differs from the template source. The template
            // must already exist from initExpressions, or the !! below throws.
            cachedGlobalFormula = updateExpression(
                cachedGlobalFormula,
                globalFormula,
                updateFlags,
                name,
                this.evalContext,
                evalContext
            )
            val result = cachedGlobalFormula!!.evaluateCached(evalContext, false)
            // Removes the counter so the next independent evaluation starts from zero.
            resetCount(evalContext, name)
            return result
        }

        // Without a context nothing can be evaluated, so switch logic and expressions are skipped
        // and the raw value is returned.
        if (evalContext == null) {
            return value
        }

        if (type == GlobalType.SWITCH) {
            // The on formula is consulted only while the switch is off, and the off formula only
            // while it is on. So each evaluation flips the state at most once, and a formula
            // branch that runs returns before the timers.
            if (onMode.expressionSupported() && !onFormula.isNullOrEmpty() && !isTruthy(
                    value
                )
            )
            {
                if (!checkLimit(evalContext, name)) {
                    getTag()
                    return ""
                }

                // updateExpression returns a null template unchanged, so this relies on
                // initExpressions having created cachedOnFormula.
                val result = updateExpression(
                    cachedOnFormula,
                    onFormula,
                    updateFlags,
                    name,
                    this.evalContext,
                    evalContext
                )!!.evaluateCached(evalContext, false)

                // Stored as the strings "1" or "0". The timer branches store Int 1 and 0 instead,
                // and isTruthy treats both alike through toString.
                updateValue(if (isTruthy(result)) "1" else "0")
                resetCount(evalContext, name)
                return value
            }

            // A truthy off formula turns the switch off, so the mapping is inverted: a true result
            // stores "0".
            if (offMode.expressionSupported() && !offFormula.isNullOrEmpty() && isTruthy(
                    value
                )
            )
            {
                if (!checkLimit(evalContext, name)) {
                    getTag()
                    return ""
                }
                val result = updateExpression(
                    cachedOffFormula,
                    offFormula,
                    updateFlags,
                    name,
                    this.evalContext,
                    evalContext
                )!!.evaluateCached(evalContext, false)

                updateValue(if (isTruthy(result)) "0" else "1")
                resetCount(evalContext, name)
                return value
            }

            // Example: with onTimer 5, a switch turned off at time t turns on at the first
            // evaluation after t+5000 ms. A switch never changed has lastSwitchTime 0 and turns on
            // at once.
            if (onMode.hasTimer() && !isTruthy(value) && onTimer > 0) {
                if (System.currentTimeMillis() - lastSwitchTime > onTimer * 1000) {
                    updateValue(1)
                    return value
                }
            }

            // Same rule in the other direction: an on switch turns off once more than offTimer
            // seconds have passed since its last change.
            if (offMode.hasTimer() && isTruthy(value) && offTimer > 0) {
                if (System.currentTimeMillis() - lastSwitchTime > offTimer * 1000) {
                    updateValue(0)
                    return value
                }
            }
        }

        // cachedValue is null when initExpressions has not run, when the value was null then, or
        // when the type has no expression support. In each case the raw value is the result.
        if (cachedValue == null || !type.expressionSupported()) {
            return value
        }

        return parseValue(value, evalContext)
    }

    /**
     * Returns the [UpdateFlags] to be used for updating this Global value, computed with the
     * context created by [initExpressions], or [UpdateFlags.EMPTY] if there is none
     */
    fun getUpdateFlags(): UpdateFlags {
        // Before initExpressions there is no context, and the shared EMPTY flags are returned.
        return evalContext?.let { computeUpdateFlags(it) } ?: UpdateFlags.EMPTY
    }

    /**
     * Refreshes the expressions not yet evaluated in the provided [context] and returns the
     * [UpdateFlags] they require, including the timer flags of a switch
     */
    fun computeUpdateFlags(context: ParserContext): UpdateFlags {
        // For a formula-driven global the flags are computed on the first call only, and the same
        // object is returned on every later call.
        if (hasToggle(10)) {
            if (cachedFlags == null) {
                cachedFlags = UpdateFlags()
                // Skips re-parsing while the context holds a counter for this global, that is,
                // while it is being evaluated there.
                if (globalFormula.isNotEmpty() && !hasCount(context, name)) {
                    cachedGlobalFormula = updateExpression(
                        cachedGlobalFormula,
                        globalFormula,
                        updateFlags,
                        name,
                        this.evalContext,
                        context
                    )
                }
                // Copies the flags collected by the parse into the cached set.
                cachedFlags!!.merge(updateFlags)
            }
            return cachedFlags!!
        }

        // A fresh set on each call, so timer flags do not pile up between calls.
        val flags = UpdateFlags()

        if (type.expressionSupported() && cachedValue != null) {
            if (!hasCount(context, name)) {
                cachedValue = updateExpression(
                    cachedValue,
                    value,
                    updateFlags,
                    name,
                    this.evalContext,
                    context
                )
            }
        }

        if (type == GlobalType.SWITCH) {
            if (onMode.hasTimer() && onTimer > 0) {
                // Timer switches add a delay flag from taskDelay. For example, onTimer 120 adds 16
                // and onTimer 45 adds 8.
                flags.addFlags(taskDelay(onTimer))
            }

            if (onMode.expressionSupported() && cachedOnFormula != null) {
                if (!hasCount(context, name)) {
                    cachedOnFormula = updateExpression(
                        cachedOnFormula,
                        onFormula,
                        updateFlags,
                        name,
                        this.evalContext,
                        context
                    )
                }
            }

            if (offMode.hasTimer() && offTimer > 0) {
                flags.addFlags(taskDelay(offTimer))
            }

            if (offMode.expressionSupported() && cachedOffFormula != null) {
                if (!hasCount(context, name)) {
                    cachedOffFormula = updateExpression(
                        cachedOffFormula,
                        offFormula,
                        updateFlags,
                        name,
                        this.evalContext,
                        context
                    )
                }
            }
        }

        // Adds whatever the expression refreshes left in updateFlags.
        flags.merge(updateFlags)

        return flags
    }

    /**
     * Creates the evaluation context and the expressions used by this global
     */
    fun initExpressions(context: KContext) {
        // The context shares updateFlags and variables, so evaluations write into this global's
        // own state. This must run before any evaluation that dereferences a template.
        evalContext = ParserContext(context, updateFlags, variables, null)

        if (globalFormula.isNotEmpty()) {
            // Templates start without text. updateExpression sets their text on the first refresh,
            // once it sees the source differ.
            cachedGlobalFormula = ExpressionTemplate(context)
        }

        // A null value gets no template, so such a global is not parsed as an expression.
        if (type.expressionSupported() && value != null) {
            cachedValue = ExpressionTemplate(context)
        }

        if (onMode.expressionSupported() && !onFormula.isNullOrEmpty()) {
            cachedOnFormula = ExpressionTemplate(context)
        }

        if (offMode.expressionSupported() && !offFormula.isNullOrEmpty()) {
            cachedOffFormula = ExpressionTemplate(context)
        }
    }

    /**
     * Update the value with the given [newVal]
     * Returns [true] if value has changed
     */
    fun setValue(context: KContext?, newVal: Any?): Boolean {
        // The change test and the switch timestamp both live in updateValue.
        val changed = updateValue(newVal)
        if (type.expressionSupported() && value != null) {
            // A fresh template drops the old parse, so the new value is parsed on the next
            // evaluation. The context passed here may be null.
            cachedValue = ExpressionTemplate(context) // Reset global value expression
        }
        return changed
    }

    /**
     * Write the a json representation of this object using the provided [index]
     */
    fun toJson(index: Int): JsonObject {
        // Optional settings are written only when they differ from their defaults. fromJson
        // restores the Builder defaults for any missing key.
        return JsonObject().apply {
            // Writes the caller's index, not the index field, under the same text that KEY_INDEX
            // holds.
            addProperty("index", index)
            addProperty(KEY_TYPE, type.toString())
            addProperty(KEY_TITLE, title)
            description?.nullIfBlank()?.let {
                addProperty(KEY_DESCRIPTION, it)
            }
            globalFormula.nullIfBlank()?.let {
                addProperty(KEY_GLOBAL_FORMULA, it)
            }
            // putJsonValue decides how the value is encoded.
            putJsonValue(KEY_VALUE, value)
            if (type == GlobalType.NUMBER) {
                addProperty(KEY_MIN, min)
                addProperty(KEY_MAX, max)
            } else if (type == GlobalType.LIST) {
                addProperty(KEY_ENTRIES, entries)
            }
            // The binding name is written only with toggle 100 set, the only case in which
            // evaluation reads it.
            if (toggles != 0) {
                addProperty(KEY_TOGGLES, toggles)
                if (hasToggle(100) && global.isNotEmpty()) {
                    addProperty(KEY_GLOBAL, global)
                }
            }
            // MANUAL is the Builder default, so it is left out.
            if (onMode != GlobalSwitchMode.MANUAL) {
                addProperty(KEY_ON_MODE, onMode.toString())
                if (onMode.hasTimer() && onTimer > 0) {
                    addProperty(KEY_ON_TIMER, onTimer)
                }
                if (onMode.expressionSupported() && !onFormula.isNullOrEmpty()) {
                    addProperty(KEY_ON_FORMULA, onFormula)
                }
            }
            if (offMode != GlobalSwitchMode.MANUAL) {
                addProperty(KEY_OFF_MODE, offMode.toString())
                if (offMode.hasTimer() && offTimer > 0) {
                    addProperty(KEY_OFF_TIMER, offTimer)
                }
                if (offMode.expressionSupported() && !offFormula.isNullOrEmpty()) {
                    addProperty(KEY_OFF_FORMULA, offFormula)
                }
            }
            // Zero, the default, is omitted.
            if (duration > 0) {
                addProperty(KEY_DURATION, duration)
            }
        }
    }

    /**
     * Returns whether this Global has a global formula
     */
    fun hasGlobalFormula(): Boolean {
        return globalFormula.isNotEmpty()
    }

    /**
     * Returns whether this Global has the toggle [t] enabled
     */
    fun hasToggle(t: Int): Boolean {
        // All bits of t must be set. Example: toggles 110 holds both 100 and 10, since 110 and 100
        // is 100, and 110 and 10 is 10.
        return toggles and t == t
    }

    /**
     * Returns whether this Global has both a name and a title
     */
    fun isValid(): Boolean {
        // fromJson rejects a global that fails this check.
        return name.isNotEmpty() && title.isNotEmpty()
    }

    /**
     * Collects the list of resources required by this global
     */
    fun collectResources(resources: MutableList<KFile>) {
        // Only font and bitmap globals whose value string KFile recognizes add a resource.
        value?.let {
            if (type == GlobalType.FONT || type == GlobalType.BITMAP) {
                val path = it.toString()
                if (KFile.isKfileString(path)) {
                    resources.add(KFile.Builder(path).build())
                }
            }
        }
    }

    /**
     * Update the value with the given [newVal].
     * If the value is actually changed, [true] is returned
     */
    private fun updateValue(newVal: Any?): Boolean {
        // Change is judged by string form, so Int 1 replacing "1" is no change, yet the stored
        // object still becomes the Int. A null on either side always counts as a change.
        val newValStr = newVal.toString()
        val valStr = value.toString()
        val hasChanged = newVal == null || value == null || newValStr != valStr
        value = newVal

        if (hasChanged) {
            if (type == GlobalType.SWITCH) {
                // Only real changes restart the switch timers.
                lastSwitchTime = System.currentTimeMillis()
            }
            KLog.d(getTag(), "Global '%s' value set to: %s", name, newVal)
        }

        return hasChanged
    }

    /**
     * Propagate parsing of a value to it's expression
     */
    private fun parseValue(value: Any?, context: ParserContext): Any? {
        var result = value
        // With no template, or with a null value, the value is returned untouched.
        if (value != null && cachedValue != null) {
            // Guards against a value expression that leads back to this global.
            if (!checkLimit(context, name)) {
                getTag()
                return ""
            }
            // Passes the global's own context as the current one, so flags are cleared only when
            // the caller evaluates in that same context.
            cachedValue = updateExpression(
                cachedValue,
                value,
                updateFlags,
                name,
                evalContext,
                context
            )
            result = cachedValue!!.evaluateCached(context, false)
            resetCount(context, name)
        }
        return result
    }

    /** @suppress **/
    override fun toString(): String {
        return "$type $name->$value [$title]"
    }

    @SuppressLint("DefaultLocale")
    data class Builder @JvmOverloads constructor(
        var key: String?,
        var title: String = key?.capitalize() ?: "",
        var type: GlobalType = GlobalType.COLOR,
        var description: String? = null,
        var value: Any? = null,
        var index: Int = 0,
        var minValue: Int = 0,
        var maxValue: Int = 720,
        var toggles: Int = 0,
        var entries: String? = null,
        var globalFormula: String? = null,
        var globalGlobal: String? = null,
        var onMode: GlobalSwitchMode = GlobalSwitchMode.MANUAL,
        var onTimer: Int = 0,
        var onFormula: String? = null,
        var offMode: GlobalSwitchMode = GlobalSwitchMode.MANUAL,
        var offTimer: Int = 0,
        var offFormula: String? = null,
        var duration: Long = 0
    ) {

        /**
         * Flips the mask bits only when their combined state differs from set. For example,
         * toggles 0 with setToggle(10, true) gives 10, and a second call changes nothing.
         */
        fun setToggle(type: Int, set: Boolean): Builder {
            val prev = (toggles and type) == type
            if (prev != set) {
                toggles = toggles xor type
            }
            return this
        }

        fun build(): GlobalVar {
            return GlobalVar(this)
        }

        /**
         * Copy constructor. It reads the private value directly, which a nested class may do.
         * Transient runtime state is not copied, so a rebuilt global needs initExpressions again.
         */
        constructor(global: GlobalVar) : this(
            global.name,
            global.title,
            global.type,
            global.description,
            global.value,
            global.index,
            global.min,
            global.max,
            global.toggles,
            global.entries,
            global.globalFormula,
            global.global,
            global.onMode,
            global.onTimer,
            global.onFormula,
            global.offMode,
            global.offTimer,
            global.offFormula,
            global.duration
        )
    }

    companion object {
        // JSON KEYS
        const val KEY_TYPE = "type"
        const val KEY_TITLE = "title"
        const val KEY_INDEX = "index"
        const val KEY_DESCRIPTION = "description"
        const val KEY_VALUE = "value"
        const val KEY_MIN = "min"
        const val KEY_MAX = "max"
        const val KEY_ENTRIES = "entries"
        const val KEY_TOGGLES = "toggles"
        const val KEY_GLOBAL = "global"
        const val KEY_GLOBAL_FORMULA = "global_formula"
        const val KEY_ON_MODE = "on_mode"
        const val KEY_ON_TIMER = "on_timer"
        const val KEY_ON_FORMULA = "on_formula"
        const val KEY_OFF_MODE = "off_mode"
        const val KEY_OFF_TIMER = "off_timer"
        const val KEY_OFF_FORMULA = "off_formula"
        const val KEY_DURATION = "duration"

        /**
         * Per evaluation context, how often each global is being evaluated. A global that refers
         * to itself (directly or through others) gives up after 3 nested evaluations.
         */
        private val counts = WeakHashMap<ParserContext, HashMap<String, Int>>()

        /**
         * Increments this key's counter in the context and refuses once the counter is above 3.
         * Counts 0 to 3 pass, so the fifth nested entry without a reset returns false. The lock is
         * needed because WeakHashMap is not synchronized, and weak keys let counters of a dropped
         * context be collected.
         */
        private fun checkLimit(context: ParserContext, key: String): Boolean = synchronized(counts) {
            val map = counts.getOrPut(context) { HashMap() }
            val count = map[key] ?: 0
            if (count > 3) return false
            map[key] = count + 1
            true
        }

        /**
         * Removes the key's entry instead of decrementing, so the counter restarts from zero after
         * any completed evaluation, nested or not.
         */
        private fun resetCount(context: ParserContext, key: String) = synchronized(counts) {
            counts[context]?.remove(key)
        }

        /**
         * True when the context holds a counter for the key. checkLimit creates it and resetCount
         * removes it.
         */
        private fun hasCount(context: ParserContext, key: String): Boolean = synchronized(counts) {
            counts[context]?.containsKey(key) == true
        }

        /**
         * Decides if the given value should be interpreted as **true**
         *
         * A value is TRUE when is:
         *  - not null
         *  - not blank
         *  - once trimmed, neither "0" nor "false" (ignore case)
         */
        private fun isTruthy(value: Any?): Boolean {
            if (value == null) {
                return false
            }

            // toString lets numbers and booleans be tested the same way as text.
            val valString = value.toString().trim()
            return !valString.isBlank() && valString != "0" && !valString.equals("false", true)
        }

        /**
         * Parses a comma separated list of entries into a map of key to title.
         * Commas inside double quotes or between "$" signs do not split entries, the quotes
         * themselves are dropped.
         * Text following a double "#" is the title of the entry, otherwise the title equals the key.
         * Entries with a blank key are ignored.
         */
        private fun String?.parseEntries(): Map<String, String> {
            // mutableMapOf keeps insertion order, so entries keep their written order. A repeated
            // key keeps its first position but takes the later title.
            val entries = mutableMapOf<String, String>()
            if (this == null || this.isEmpty()) {
                return entries
            }

            var inQuotes = false
            var inEscape = false
            var currEntry = ""
            var currEntryTitle = ""
            var escapeCount = 0

            for (c in this) {
                // Commas split only outside quotes and outside a $ span. Trimming with it <= ' '
                // also strips control characters.
                if (!inQuotes && !inEscape && c == ',') {
                    val currKey = currEntry.trim { it <= ' ' }
                    val currTitle = currEntryTitle.trim { it <= ' ' }
                    if (!currKey.isBlank()) {
                        entries[currKey] = if (currTitle.isEmpty()) currKey else currTitle
                    }
                    currEntry = ""
                    currEntryTitle = ""
                    escapeCount = 0
                } else if (c == '"') {
                    // Quote characters toggle quoting and are never stored, so "x,y" gives the key
                    // x,y.
                    inQuotes = !inQuotes
                } else if (c == '$' && escapeCount == 0) {
                    // Dollar signs stay in the key. A $ that follows a # no longer toggles the
                    // span.
                    inEscape = !inEscape
                    currEntry += c
                } else if (c == '#') {
                    // Each # is dropped. After two of them the following characters go to the
                    // title, while a single # is just removed, so a#b becomes key ab.
                    escapeCount++
                } else if (escapeCount > 1) {
                    currEntryTitle += c
                } else {
                    currEntry += c
                }
            }
            // The last entry has no trailing comma, so it is flushed here by the same rule.
            val currKey = currEntry.trim { it <= ' ' }
            val currTitle = currEntryTitle.trim { it <= ' ' }
            if (!currKey.isBlank()) {
                entries[currKey] = if (currTitle.isEmpty()) currKey else currTitle
            }

            return entries
        }

        /**
         * Tries to create a Global instance from the given [key] and [json]
         */
        @JvmStatic
        fun fromJson(key: String, json: JsonObject?): GlobalVar? {
            // Starts from Builder defaults and overrides only the keys present in the JSON. A null
            // json yields the defaults for key.
            val type = Builder(key)
                .apply {
                    json?.getEnum(KEY_TYPE, GlobalType::class)?.let { this.type = it }
                    json?.getString(KEY_TITLE)?.let { this.title = it }
                    json?.getInteger(KEY_INDEX)?.let { this.index = it.toInt() }
                    json?.getString(KEY_DESCRIPTION)?.let { this.description = it }
                    // getString returns text, so a value loaded here is always stored as a String.
                    json?.getString(KEY_VALUE)?.let { this.value = it }
                    json?.getInteger(KEY_MIN)?.let { this.minValue = it.toInt() }
                    json?.getInteger(KEY_MAX)?.let { this.maxValue = it.toInt() }
                    json?.getString(KEY_ENTRIES)?.let { this.entries = it }
                    json?.getInteger(KEY_TOGGLES)?.let { this.toggles = it.toInt() }
                    json?.getString(KEY_GLOBAL)?.let { this.globalGlobal = it }
                    json?.getString(KEY_GLOBAL_FORMULA)?.let { this.globalFormula = it }
                    json?.getEnum(KEY_ON_MODE, GlobalSwitchMode::class)?.let { this.onMode = it }
                    json?.getInteger(KEY_ON_TIMER)?.let { this.onTimer = it.toInt() }
                    json?.getString(KEY_ON_FORMULA)?.let { this.onFormula = it }
                    json?.getEnum(KEY_OFF_MODE, GlobalSwitchMode::class)?.let { this.offMode = it }
                    json?.getInteger(KEY_OFF_TIMER)?.let { this.offTimer = it.toInt() }
                    json?.getString(KEY_OFF_FORMULA)?.let { this.offFormula = it }
                    // Duration is parsed from its string form. Text that is not a whole number
                    // leaves it at 0.
                    json?.getString(KEY_DURATION)?.toLongOrNull()?.let { this.duration = it }
                }.build()

            // The title falls back to the capitalized key, so only an empty key or an explicit
            // empty title makes this null.
            return if (!type.isValid()) null else type
        }

        /**
         * Updates the [existingExpression] source with [currentValue] if they differ, then returns
         * the same expression.
         */
        private fun updateExpression(
            existingExpression: ExpressionTemplate?,
            currentValue: Any?,
            flags: UpdateFlags,
            key: String,
            currentExpressionContext: ParserContext?,
            formulaExpressionContext: ParserContext?
        ): ExpressionTemplate? {
            // A null template is returned unchanged, so callers that dereference the result need
            // initExpressions first.
            val expression = existingExpression

            if (expression != null && currentValue != null &&
                currentValue.toString() != expression.source?.toString()
            )
            {
                // Flags are reset only when the refresh runs in the global's own context, so
                // evaluation from another context does not wipe them.
                if (formulaExpressionContext === currentExpressionContext) {
                    flags.clearFlags()
                }
                // The counter is raised around setTextWith, so a parse that reaches this global
                // again finds it in progress.
                formulaExpressionContext?.let { checkLimit(it, key) }
                expression.setTextWith(currentValue.toString(), formulaExpressionContext)
                formulaExpressionContext?.let { resetCount(it, key) }
            }
            return expression
        }

        /**
         * Calculates the update flags for a given [time] value in seconds
         */
        private fun taskDelay(time: Int): Long {
            // Example: 120 seconds gives 16 and 45 gives 8. computeUpdateFlags adds the result as
            // update flags.
            return if (time % 60 == 0) 16L else 8L
        }

        /**
         * Creates a dummy folder Global, the given [path] is not used
         */
        @JvmStatic
        @Deprecated("required only because GlobalRListPrefFragment is not Kotlin")
        fun fromPath(path: String): GlobalVar {
            // A fixed FOLDER named .. with title .., which is valid since both are non-empty.
            return Builder("..", "..", GlobalType.FOLDER).build()
        }
    }
}
