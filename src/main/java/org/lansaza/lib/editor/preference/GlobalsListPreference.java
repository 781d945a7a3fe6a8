/*
 * Editor row that lets the user pick one global variable; it stores the global's key and shows
 * that stored key as the row text. A tap builds an AlertDialog listing the titles of the sorted
 * globals whose type is in the allowed set, and choosing an entry saves the matching key. setTypes
 * and setRootGlobals only take effect at the next tap, since both are read when the dialog is
 * built.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.widget.TextView;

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
public final class GlobalsListPreference extends Preference<GlobalsListPreference> {

    private TextView valueView;
    /**
     * Starts empty, so until setTypes is called no global matches and the dialog shows the none
     * message.
     */
    private EnumSet<GlobalType> types = EnumSet.noneOf(GlobalType.class);
    private boolean rootGlobals = false;

    public GlobalsListPreference(@NonNull BasePrefFragment bpl, @NonNull String key) {
        super(bpl, key);
        valueView = (TextView)findViewById(R.id.value);
    }

    public GlobalsListPreference setRootGlobals(boolean rootGlobals) {
        this.rootGlobals = rootGlobals;
        return this;
    }


    public GlobalsListPreference setTypes(EnumSet<GlobalType> types) {
        this.types = types;
        return this;
    }

    @Override
    protected void onClick(int id) {
        showGlobalsDialog();
    }

    @Override
    public void invalidate() {
        valueView.setText(getDisplayValue());
        super.invalidate();
    }

    @Override
    protected CharSequence getDisplayValue() {
        return getStringValue();
    }

    private void showGlobalsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());


        KContext kContext = getKContext();
        // With rootGlobals set, globals come from the root module's context; if the context is not
        // a RenderModule or it has no root, the row's own context is used.
        if (rootGlobals && kContext instanceof RenderModule) {
            RenderModule renderModule  = (RenderModule)kContext;
            RenderModule root = renderModule.getRoot();
            if (root != null) {
                kContext = root.getKContext();
            }
        }

        GlobalsContext globalsContext = kContext.getGlobalsContext();

        // A missing globals context counts as no globals, which leads to the none message.
        GlobalVar[] globals = globalsContext != null ? globalsContext.getSortedGlobals() : new GlobalVar[0];

        // The two lists stay index-aligned, so the dialog's which position picks the key of the
        // tapped title; e.g. if only the second sorted global matches, which is 0 and keys.get(0)
        // is that global's key.
        ArrayList<String> vars = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        for (GlobalVar v : globals) {
            if (types.contains(v.getType())) {
                vars.add(v.getTitle());
                keys.add(v.getKey());
            }
        }
        if (vars.size() > 0) {
            builder.setTitle(getTitle())
                    .setItems(
                            vars.toArray(new CharSequence[vars.size()]),
                            (dialog, which) -> setValue(keys.get(which))
                    ).show();
        } else {
            builder.setTitle(getTitle())
                    .setMessage(R.string.dialog_globals_none)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }

    }
}
