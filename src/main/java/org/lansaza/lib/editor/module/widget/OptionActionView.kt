/*
 * Reuses the option button's binding and click handling and only changes which layout is inflated,
 * so an action gets its own look.
 */
package org.lansaza.lib.editor.module.widget

import android.content.Context
import android.util.AttributeSet

import editorui.R

class OptionActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
        OptionItemView(context, attrs, defStyleAttr) {

    override fun onInit() {
    }

    override fun getLayout(): Int {
        // The base constructor reads this value, so it must stay a constant.
        return R.layout.k_preset_editor_module_option_action
    }

}
