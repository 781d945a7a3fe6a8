/*
 * Wraps an AlertDialog that adds a new GlobalVar or edits an existing one. The constructor builds
 * the view and the dialog. setGlobal can then load a variable to edit, and show() displays the
 * dialog. The type spinner decides which section is visible: min/max for NUMBER, entries for LIST,
 * and the on/off switch views for SWITCH. Pressing OK builds a GlobalVar from the fields that
 * match its type and passes it to Callback.addGlobal. In add mode, OK stays disabled until the
 * title is non-empty. In edit mode, OK is enabled as soon as the dialog is shown.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import org.lansaza.lib.R;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.utils.EnumHelper;

public class GlobalVarDialog implements DialogInterface.OnClickListener, DialogInterface
        .OnShowListener, TextWatcher, AdapterView.OnItemSelectedListener {


    /**
     * Receives the built variable when OK is pressed, in both add and edit mode.
     */
    public interface Callback {
        void addGlobal(@NonNull GlobalVar gv);
    }

    private AlertDialog dialog;

    /**
     * Sets whether OK is enabled when the dialog first appears.
     */
    private boolean editMode = false;

    private Callback callback;

    private EditText titleEdit;
    private EditText descriptionEdit;
    private Spinner typeSpinner;

    private View dialogView;

    private EditText minEdit;
    private EditText maxEdit;
    private EditText entriesEdit;

    private GlobalVarSwitchModeView onSwitchView;
    private GlobalVarSwitchModeView offSwitchView;
    /**
     * When this is non-null, onClick rebuilds from this variable and does not create a new one
     * from the title and type.
     */
    private GlobalVar editingVar;

    public GlobalVarDialog(Context context, Callback callback) {
        this.callback = callback;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        dialogView = View.inflate(context, R.layout.kw_dialog_global_add, null);

        // Spinner positions index these entries. getSelectedType maps a position back through
        // EnumHelper.getEntryAt, and setGlobal selects by ordinal, so each entry's position is
        // expected to match GlobalType's ordinal.
        String[] arr = EnumHelper.getEntries(context, GlobalType.class.getName());
        titleEdit = (EditText) dialogView.findViewById(R.id.edit_title);
        descriptionEdit = (EditText) dialogView.findViewById(R.id.edit_description);
        minEdit = (EditText) dialogView.findViewById(R.id.edit_min);
        maxEdit = (EditText) dialogView.findViewById(R.id.edit_max);
        entriesEdit = (EditText) dialogView.findViewById(R.id.edit_entries);
        onSwitchView = (GlobalVarSwitchModeView) dialogView.findViewById(R.id.switch_auto_on);
        offSwitchView = (GlobalVarSwitchModeView) dialogView.findViewById(R.id.switch_auto_off);

        titleEdit.addTextChangedListener(this);
        typeSpinner = (Spinner) dialogView.findViewById(R.id.edit_type);
        typeSpinner.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item,
                arr));
        // Reads arr[0], so the entry list must not be empty.
        typeSpinner.setPrompt(arr[0]);

        // Both optional sections start hidden until a type selection reveals the matching one.
        dialogView.findViewById(R.id.min_max).setVisibility(View.GONE);
        dialogView.findViewById(R.id.entries).setVisibility(View.GONE);

        builder.setView(dialogView)
                .setTitle(R.string.global_add_dialog_title)
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(android.R.string.ok, this);

        dialog = builder.create();
        dialog.setOnShowListener(this);
    }

    @SuppressLint("SetTextI18n")
    public GlobalVarDialog setGlobal(@NonNull GlobalVar gv) {
        editingVar = gv;
        editMode = true;
        // The text watcher is removed before setText so that loading the title does not toggle the
        // OK button. Title and type are locked because onClick rebuilds from editingVar and does
        // not read them.
        titleEdit.removeTextChangedListener(this);
        titleEdit.setEnabled(false);
        titleEdit.setText(gv.getTitle());
        descriptionEdit.setText(gv.getDescription());
        typeSpinner.setSelection(gv.getType().ordinal());
        // This is called directly because the spinner listener is attached only in onShow, so the
        // sections for the loaded type must be applied here.
        onItemSelected(null, null, gv.getType().ordinal(), 0);
        typeSpinner.setEnabled(false);

        // Fills only the fields that belong to the variable's type.
        if (gv.getType() == GlobalType.LIST) {
            entriesEdit.setText(gv.getEntries());
        } else if (gv.getType() == GlobalType.NUMBER) {
            minEdit.setText(Integer.toString(gv.getMin()));
            maxEdit.setText(Integer.toString(gv.getMax()));
        }

        if (gv.getType() == GlobalType.SWITCH) {
            onSwitchView.applyState(gv.getOnMode(), gv.getOnTimer(), gv.getOnFormula());
            offSwitchView.applyState(gv.getOffMode(), gv.getOffTimer(), gv.getOffFormula());
        }


        return this;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // In add mode OK starts disabled, and onTextChanged enables it once a title is typed. The
        // spinner listener is attached only now, after setGlobal's direct call.
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(editMode);
        typeSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Cancel has no extra handling.
        if (i == AlertDialog.BUTTON_POSITIVE) {
            GlobalVar.Builder gv;
            if (editingVar == null) {
                // A new variable gets the lower-cased title as its first argument and the typed
                // title as its second. For example, "Speed" gives "speed" and "Speed".
                gv = new GlobalVar.Builder(getLowerCaseTitle(), getTitleText(), getSelectedType());
            } else {
                // Editing rebuilds the passed variable; its type was locked in setGlobal.
                gv = new GlobalVar.Builder(editingVar);
            }
            gv.setDescription(descriptionEdit.getText().toString());

            // Only the fields for the variable's type are copied. For example, NUMBER reads min
            // and max, and the list entries are ignored.
            if (gv.getType() == GlobalType.NUMBER) {
                gv.setMinValue(readMinValue());
                gv.setMaxValue(readMaxValue());
            } else if (gv.getType() == GlobalType.LIST) {
                gv.setEntries(readEntries());
            } else if (gv.getType() == GlobalType.SWITCH) {
                gv.setOnMode(onSwitchView.getMode());
                gv.setOnTimer(onSwitchView.getTimer());
                gv.setOnFormula(onSwitchView.getFormula());

                gv.setOffMode(offSwitchView.getMode());
                gv.setOffTimer(offSwitchView.getTimer());
                gv.setOffFormula(offSwitchView.getFormula());
            }

            callback.addGlobal(gv.build());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        GlobalType type = getSelectedType();
        dialogView.findViewById(R.id.min_max).setVisibility(type == GlobalType.NUMBER ? View.VISIBLE : View.GONE);
        dialogView.findViewById(R.id.entries).setVisibility(type == GlobalType.LIST ? View.VISIBLE : View.GONE);
        onSwitchView.setVisibility(type == GlobalType.SWITCH ? View.VISIBLE : View.GONE);
        offSwitchView.setVisibility(type == GlobalType.SWITCH ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This listener is registered only in add mode, so OK follows the title's length there. An
        // empty title disables OK.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private String getTitleText() {
        return titleEdit.getEditableText().toString();
    }

    private String getLowerCaseTitle() {
        return titleEdit.getEditableText().toString().toLowerCase();
    }

    /**
     * Returns 0 if the minimum does not parse, and clamps the result below the maximum. For
     * example, a minimum of "50" with a maximum of "20" gives 19, and a blank minimum with a
     * maximum of "-5" gives -6.
     */
    private int readMinValue() {
        int max = readMaxValue();
        int ret = 0;
        try {
            ret = Integer.parseInt(minEdit.getEditableText().toString());
        } catch (NumberFormatException e) {
            // not a number
        }
        if (ret > max) {
            ret = max - 1;
        }
        return ret;
    }

    private int readMaxValue() {
        // Returns 720 when the maximum field is blank or not an integer.
        int ret = 720;
        try {
            ret = Integer.parseInt(maxEdit.getEditableText().toString());
        } catch (NumberFormatException e) {
            // not a number
        }
        return ret;
    }

    private String readEntries() {
        return entriesEdit.getEditableText().toString();
    }

    /**
     * Maps the spinner position back to a GlobalType through EnumHelper.
     */
    private GlobalType getSelectedType() {
        int i = typeSpinner.getSelectedItemPosition();
        return (GlobalType) EnumHelper.getEntryAt(GlobalType.class.getName(), i);
    }
}
