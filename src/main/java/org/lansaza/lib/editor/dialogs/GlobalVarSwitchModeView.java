/*
 * Compound view that edits how a global switch changes: a spinner picks a GlobalSwitchMode, and a
 * timer field and a formula field appear only for their modes. Construction inflates the layout
 * into the view itself, applies an optional title from XML attributes and fills the spinner from a
 * string array. Spinner positions must match the enum's ordinals, since applyState selects by
 * ordinal and getMode indexes values() by position. Callers push state with applyState and read it
 * back with getMode, getTimer and getFormula.
 */
package org.lansaza.lib.editor.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.options.GlobalSwitchMode;
import org.lansaza.lib.utils.MathUtils;

public class GlobalVarSwitchModeView extends LinearLayout implements AdapterView.OnItemSelectedListener
{

    /**
     * Shorter constructors chain to the three-argument one so inflation and spinner setup happen
     * once.
     */
    public GlobalVarSwitchModeView(Context context)
    {
        this(context, null, 0);
    }

    public GlobalVarSwitchModeView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GlobalVarSwitchModeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(AppResources.LayoutIds.kw_dialog_global_switch_mode, this);

        // Attributes exist only when the view is inflated from XML; code-built views keep the
        // layout's own title.
        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, AppResources.StyleableIds.GlobalVarSwitchModeView, 0, 0);

            try {
                String titleText = a.getString(AppResources.StyleableIds.GlobalVarSwitchModeView_text);
                if (!TextUtils.isEmpty(titleText)) {
                    TextView tv = (TextView) findViewById(AppResources.IdRes.auto_title);
                    tv.setText(titleText);
                }
            } finally{
                // Recycling in finally returns the TypedArray even if setting the title throws.
                a.recycle();
            }
        }

        Spinner spinner = (Spinner) findViewById(AppResources.IdRes.auto_spinner);

        // Entry order in this array must line up with GlobalSwitchMode ordinals.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                AppResources.ArrayIds.global_add_auto_modes, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    public void applyState(GlobalSwitchMode mode, int timer, String formula) {
        ((EditText) findViewById(AppResources.IdRes.auto_timer_value)).setText(Integer.toString(timer));
        ((EditText) findViewById(AppResources.IdRes.auto_formula_value)).setText(formula);
        ((Spinner) findViewById(AppResources.IdRes.auto_spinner)).setSelection(mode.ordinal());
        // Called directly so field visibility matches the mode at once; the spinner does not call
        // its listener when the position does not change, and only position is used, so null
        // parent and view are fine.
        onItemSelected(null, null, mode.ordinal(), 0);
    }

    public String getFormula() {
        return ((EditText) findViewById(AppResources.IdRes.auto_formula_value)).getEditableText().toString().trim();
    }

    public GlobalSwitchMode getMode() {
        // The selected position indexes values() directly, so spinner entries and enum constants
        // must stay in the same order.
        return GlobalSwitchMode.values()[((Spinner) findViewById(AppResources.IdRes.auto_spinner)).getSelectedItemPosition()];
    }


    public int getTimer() {
        String ts = ((EditText) findViewById(AppResources.IdRes.auto_timer_value)).getEditableText().toString().trim();
        // Trimmed text is parsed with 0 given as the fallback.
        return MathUtils.parseInt(ts, 0);
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // With the MANUAL_TIMER position only the timer row shows, with MANUAL_FORMULA only the
        // formula row, and with any other mode both are hidden.
        findViewById(AppResources.IdRes.auto_timer).setVisibility(position == GlobalSwitchMode.MANUAL_TIMER.ordinal() ? View.VISIBLE : View.GONE);
        findViewById(AppResources.IdRes.auto_formula).setVisibility(position == GlobalSwitchMode.MANUAL_FORMULA.ordinal() ? View.VISIBLE : View.GONE);
    }

    public void onNothingSelected(AdapterView<?> parent) {
        findViewById(AppResources.IdRes.auto_timer).setVisibility(View.GONE);
    }

}
