/*
 * Shows one module option as a labelled button with an optional icon, and reports clicks on it.
 * The layout is inflated once at construction. bind fills in the button and remembers the option,
 * and unbind forgets it. Clicks reach the listener only while an option is bound.
 */
package org.lansaza.lib.editor.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

import annotations.Bindable
import androidx.annotation.LayoutRes

import com.google.android.material.button.MaterialButton

import moduleoptions.ModuleOption

import editorui.R

/**
 * Shows a module option as a button
 */
open class OptionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by bind and cleared by unbind. Click dispatch reads it when the click happens, not when
     * the listener is set.
     */
    private var option: ModuleOption? = null

    init {
        // This runs in the superclass constructor, so a subclass override of getLayout runs before
        // that subclass's own fields are initialised.
        LayoutInflater.from(context).inflate(getLayout(), this)
    }

    open fun onInit() {
    }

    @LayoutRes
    protected open fun getLayout(): Int {
        return R.layout.k_preset_editor_module_option
    }

    @Bindable
    open fun bind(option: ModuleOption) {
        this.option = option
        // Any layout returned by getLayout must contain a MaterialButton with this id.
        val button = findViewById<MaterialButton>(R.id.module_option_item)
        button.text = option.name
        if (option.icon != null) {
            button.setIconResource(option.icon!!)
        } else {
            // Clears an icon left over from a previous bind when the view is reused.
            button.icon = null
        }
    }

    @Bindable
    open fun unbind() {
        option = null
    }

    open fun setOnDataChangedListener(listener: ((ModuleOption) -> Unit)?) {
        val button: Button = findViewById<MaterialButton>(R.id.module_option_item)
        if (listener == null) {
            button.setOnClickListener(null)
        } else {
            button.setOnClickListener(OnClickListener { dispatchClick(this, listener, it) })
        }
    }

    private fun dispatchClick(view: OptionItemView, function: (ModuleOption) -> Unit, it: View) {
        // A click after unbind is ignored because there is no option to pass.
        view.option?.let { function(it) }
    }

}
