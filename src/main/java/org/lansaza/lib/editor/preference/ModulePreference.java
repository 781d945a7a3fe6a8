/*
 * Row that links to a nested module's settings: it hides the shared title column, shows its title
 * and description in its own layout, and tapping it opens ModulePrefFragment with the preference
 * key as the module id.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.ModulePrefFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;

@SuppressLint("ViewConstructor")
public class ModulePreference extends BasePreference<ModulePreference> implements View.OnClickListener {

    private String   description = "";
    private TextView descriptionView;
    private TextView moduleTitleView;

    public ModulePreference(@NonNull BasePrefFragment fragment, @NonNull String variableId) {
        super(fragment, variableId);

        descriptionView = findViewById(R.id.module_desc);
        moduleTitleView = findViewById(R.id.module_title);

        // Width 0 hides the shared title view; moduleTitleView shows the title instead.
        setTitleWidth(0);
    }

    public ModulePreference setModuleDescription(String description) {
        this.description = description;
        invalidate();
        return this;
    }

    @Override
    protected View createView(Context context) {
        return View.inflate(context, R.layout.kw_preference_module, null);
    }

    @Override
    protected CharSequence getDisplayValue() {
        return getTitle();
    }

    @Override
    public void invalidate() {
        // The base refresh runs first, then the module title and description are copied in from
        // title and description.
        super.invalidate();
        moduleTitleView.setText(getTitle());
        descriptionView.setText(description);
    }

    @Override
    protected void onValueClick(int id) {
        // The key doubles as the module id for the nested editor.
        newEditorArgs(ModulePrefFragment.class)
                .setModuleId(getKey())
                .show();
    }
}
