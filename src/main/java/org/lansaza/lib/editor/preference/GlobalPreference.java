/*
 * Preference whose value is the name of a global variable. Tapping the value lists the globals of
 * the allowed types from the module's globals context and stores the chosen name with setValue.
 * setGlobalTypes sets the type filter, and setUseRootContext switches the lookup to the root
 * module's context. The row displays the stored string.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.EnumSet;

import org.lansaza.lib.KContext;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;

@SuppressLint("ViewConstructor")
public final class GlobalPreference extends BasePreference<GlobalPreference> {

    /**
     * Empty until setGlobalTypes is called, so no global matches and the picker shows the none
     * message.
     */
    private EnumSet<GlobalType> globalTypes = EnumSet.noneOf(GlobalType.class);
    private TextView            valueView;
    private boolean             useRootContext = false;

    public GlobalPreference(@NonNull BasePrefFragment fragment, @NonNull String prefId) {
        super(fragment, prefId);
        valueView = findViewById(R.id.value);
    }

    private void selectGlobal(ArrayList<String> globals, DialogInterface dialogInterface, int position) {
        setValue(globals.get(position));
    }

    private void showGlobalPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        KContext kContext = getKContext();
        // The context switches only for a RenderModule with a non-null root; otherwise the
        // module's own context is used.
        if (useRootContext && kContext instanceof RenderModule) {
            RenderModule root = ((RenderModule) kContext).getRoot();
            if (root != null) {
                kContext = root.getKContext();
            }
        }
        GlobalsContext globalsContext = kContext.getGlobalsContext();
        // A missing globals context is treated as having no globals.
        GlobalVar[] globals = globalsContext != null ? globalsContext.getGlobals() : new GlobalVar[0];
        ArrayList<String> items = new ArrayList<>();
        // Kept parallel to items, so the dialog's position selects the name that matches the title
        // shown.
        ArrayList<String> globalValues = new ArrayList<>();
        for (GlobalVar global : globals) {
            if (globalTypes.contains(global.getType())) {
                items.add(global.getTitle());
                globalValues.add(global.getName());
            }
        }
        if (items.size() > 0) {
            builder.setTitle(getTitle()).setItems(items.toArray(new CharSequence[items.size()]),
                    (dialog, which) -> selectGlobal(globalValues, dialog, which)).show();
        } else {
            builder.setTitle(getTitle())
                    .setMessage(R.string.dialog_globals_none)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public GlobalPreference setUseRootContext(boolean global) {
        useRootContext = global;
        return this;
    }

    public GlobalPreference setGlobalTypes(EnumSet<GlobalType> globalTypes) {
        this.globalTypes = globalTypes;
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        return getStringValue();
    }

    @Override
    public void invalidate() {
        // Updates the value text before the base class updates the toggles and visibility.
        valueView.setText(getDisplayValue());
        super.invalidate();
    }

    @Override
    protected void onValueClick(int id) {
        showGlobalPicker();
    }

}
