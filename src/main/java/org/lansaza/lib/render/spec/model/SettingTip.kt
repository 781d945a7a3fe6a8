package org.lansaza.lib.render.spec.model

import androidx.annotation.StringRes

/**
 * The help shown under a setting in the editor: its text and, for formulas, the variables the
 * formula can read and whether its result is previewed.
 */
class SettingTip private constructor(builder: Builder) {
    @StringRes val tipRes: Int = builder.tipRes
    val variables: Map<String, Any> = builder.variables
    val isPreviewable: Boolean = builder.previewable

    class Builder {
        internal var tipRes: Int = 0
        internal var variables: Map<String, Any> = emptyMap()
        internal var previewable: Boolean = false

        fun tip(@StringRes res: Int) = apply { this.tipRes = res }
        fun variables(variables: Map<String, Any>) = apply { this.variables = variables }
        fun previewable(previewable: Boolean) = apply { this.previewable = previewable }

        fun build(): SettingTip = SettingTip(this)
    }
}
