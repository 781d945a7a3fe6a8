/*
 * Shows a dialog for creating a global variable, or editing one when populate is called first. The
 * dialog lets the user enter a title, a description and a type. Choosing a type in the spinner
 * reveals only that type's section: min/max for NUMBER, entries for LIST, or the two switch views
 * for SWITCH. The OK button is disabled until the title is non-empty. OK then builds a GlobalVar
 * from the current field values and passes it to Callback.onSubmit.
 */
package org.lansaza.lib.editor.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.lansaza.lib.AppResources.IdRes
import org.lansaza.lib.AppResources.LayoutIds
import org.lansaza.lib.AppResources.StringIds
import org.lansaza.lib.options.GlobalType
import org.lansaza.lib.render.GlobalVar
import org.lansaza.lib.utils.EnumUtils

class GlobalVarAddDialog(context: Context?, private val callback: Callback) : TextWatcher, AdapterView.OnItemSelectedListener {
    private val dialog: MaterialDialog
    private val contentView: View

    private val switchOnView: GlobalVarSwitchModeView
    private val switchOffView: GlobalVarSwitchModeView
    private val typeSpinner: Spinner
    private val titleEdit: EditText
    private val descriptionEdit: EditText
    private val minEdit: EditText
    private val maxEdit: EditText
    private val entriesEdit: EditText
    private var globalVar: GlobalVar? = null
    /**
     * Starts false, so a new variable cannot be submitted until a title is typed. populate sets it
     * to true, and show applies it to the OK button again.
     */
    private var canSubmit: Boolean = false

    private val titleTxt: String
        get() = titleEdit.editableText.toString()

    /**
     * The key is the title lowercased, so a title of "MyVar" gives the key "myvar" while the
     * display title stays "MyVar".
     */
    private val titleKey: String
        get() = titleEdit.editableText.toString().lowercase()

    private val entriesTxt: String
        get() = entriesEdit.editableText.toString()

    /**
     * Converts the spinner position back to an enum value through EnumUtils. populate selects by
     * ordinal, so spinner positions are treated as GlobalType ordinals.
     */
    private val selectedType: GlobalType
        get() = EnumUtils.getEnumAt(GlobalType::class.java.name, typeSpinner.selectedItemPosition) as GlobalType

    /**
     * Parses the min field, falls back to 0 when it is blank or not a number, and clamps it below
     * maxValue. For example, min "900" with an empty max gives 720 - 1 = 719.
     */
    private val minValue: Int
        get() = minEdit.editableText.toString().toIntOrNull()?.coerceAtMost(maxValue - 1) ?: 0

    /**
     * A blank or non-numeric max field falls back to 720.
     */
    private val maxValue: Int
        get() = maxEdit.editableText.toString().toIntOrNull() ?: 720

    interface Callback {
        fun onSubmit(gv: GlobalVar)
    }

    init {

        // Throws a NullPointerException when the dialog is created with a null context.
        val builder = MaterialDialog.Builder(context!!)
        contentView = View.inflate(context, LayoutIds.kw_dialog_global_add, null)
        val typeTitles = EnumUtils.getLabels(context, GlobalType::class.java.name)

        titleEdit = contentView.findViewById(IdRes.edit_title)
        descriptionEdit = contentView.findViewById(IdRes.edit_description)
        minEdit = contentView.findViewById(IdRes.edit_min)
        maxEdit = contentView.findViewById(IdRes.edit_max)
        entriesEdit = contentView.findViewById(IdRes.edit_entries)
        switchOnView = contentView.findViewById(IdRes.switch_auto_on)
        switchOffView = contentView.findViewById(IdRes.switch_auto_off)

        titleEdit.addTextChangedListener(this)

        typeSpinner = contentView.findViewById(IdRes.edit_type)
        typeSpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, typeTitles)
        typeSpinner.prompt = typeTitles[0]
        typeSpinner.onItemSelectedListener = this

        // Both type-specific sections start hidden; onItemSelected reveals the one that matches
        // the selected type.
        contentView.findViewById<View>(IdRes.min_max).visibility = View.GONE
        contentView.findViewById<View>(IdRes.entries).visibility = View.GONE

        builder.customView(contentView, false)
                .title(StringIds.global_add_dialog_title)
                .cancelable(true)
                .negativeText(android.R.string.cancel)
                .positiveText(android.R.string.ok)
                .onPositive { materialDialog, dialogAction -> handleSubmit(this, materialDialog, dialogAction) }

        dialog = builder.build()
        dialog.getActionButton(DialogAction.POSITIVE).isEnabled = canSubmit
    }

    private fun submitGlobalVar() {
        val type = selectedType

        // Title, key, type and description apply to every type. Only NUMBER, LIST and SWITCH add
        // extra fields below; all other types submit with just these.
        val builder = GlobalVar.Builder(titleKey, titleTxt, type, descriptionEdit.text.toString())

        when (type) {
            GlobalType.NUMBER -> {
                // The min value is read through minValue, so it is already clamped against the max
                // value set on the next line.
                builder.setMinValue(minValue)
                builder.setMaxValue(maxValue)
            }
            GlobalType.LIST -> builder.setEntries(entriesTxt)
            GlobalType.SWITCH -> {
                builder.setSwitchOnMode(switchOnView.mode)
                builder.setSwitchOnTimer(switchOnView.timer)
                builder.setSwitchOnFormula(switchOnView.formula)
                builder.setSwitchOffMode(switchOffView.mode)
                builder.setSwitchOffTimer(switchOffView.timer)
                builder.setSwitchOffFormula(switchOffView.formula)
            }
            else -> Unit
        }

        callback.onSubmit(builder.build())
    }

    @SuppressLint("SetTextI18n")
    fun populate(gv: GlobalVar): GlobalVarAddDialog {
        this.globalVar = gv
        canSubmit = true
        dialog.getActionButton(DialogAction.POSITIVE).isEnabled = canSubmit

        // Detaching the watcher first keeps setText from firing onTextChanged. Editing also locks
        // the title, so the key of an existing variable cannot change.
        titleEdit.removeTextChangedListener(this)
        titleEdit.isEnabled = false
        titleEdit.setText(gv.title)
        descriptionEdit.setText(gv.description)
        typeSpinner.setSelection(gv.type.ordinal)
        // Called directly so the matching sections show at once, rather than waiting for the
        // spinner's own selection callback. The type is then locked as well.
        onItemSelected(null, null, gv.type.ordinal, 0)
        typeSpinner.isEnabled = false

        if (gv.type == GlobalType.LIST) {
            entriesEdit.setText(gv.entries)
        } else if (gv.type == GlobalType.NUMBER) {
            minEdit.setText(gv.minValue.toString())
            maxEdit.setText(gv.maxValue.toString())
        }

        if (gv.type == GlobalType.SWITCH) {
            switchOnView.applyState(gv.switchOnMode, gv.switchOnTimer, gv.switchOnFormula)
            switchOffView.applyState(gv.switchOffMode, gv.switchOffTimer, gv.switchOffFormula)
        }

        return this
    }

    fun show() {
        // Reapplied here because populate may have changed canSubmit after the dialog was built.
        dialog.getActionButton(DialogAction.POSITIVE).isEnabled = canSubmit
        dialog.show()
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        // Tracks the title live: clearing every character disables OK again, and typing one
        // enables it.
        dialog.getActionButton(DialogAction.POSITIVE).isEnabled = charSequence.isNotEmpty()
    }

    override fun afterTextChanged(editable: Editable) {

    }

    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
        val type = selectedType

        // Each type-specific section is visible only for its own type, so switching types hides
        // whatever the previous type showed.
        contentView.findViewById<View>(IdRes.min_max).visibility = if (type == GlobalType.NUMBER) View.VISIBLE else View.GONE
        contentView.findViewById<View>(IdRes.entries).visibility = if (type == GlobalType.LIST) View.VISIBLE else View.GONE
        switchOnView.visibility = if (type == GlobalType.SWITCH) View.VISIBLE else View.GONE
        switchOffView.visibility = if (type == GlobalType.SWITCH) View.VISIBLE else View.GONE
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {

    }

    companion object {

        /**
         * The dialog and action arguments are ignored; the click only triggers submitGlobalVar on
         * the given dialog.
         */
        private fun handleSubmit(addDialog: GlobalVarAddDialog, materialDialog: MaterialDialog, dialogAction: DialogAction) {
            addDialog.submitGlobalVar()
        }
    }
}
