/*
 * Describes a settings row for a render module, keyed by the module's id. It draws its icon, title
 * and description from the module on each bind, and turns off globals and formulas.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.ModulePreference;
import org.lansaza.lib.editor.preference.Preference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.IdGenerator;

public class ModuleItem extends PreferenceItem<ModuleItem, Preference> {
    private static final int typeId = IdGenerator.nextId();
    private final RenderModule renderModule;

    public ModuleItem(@NonNull BaseRListPrefFragment bpf, @NonNull RenderModule renderModule) {
        // The module's id serves as the key.
        super(bpf, renderModule.getId());
        this.renderModule = renderModule;
    }

    public RenderModule getRenderModule() {
        return this.renderModule;
    }

    @Override
    public int getType() {
        return typeId;
    }

    @NonNull
    @Override
    public Preference generatePreference() {
        return getFactory().addModulePreference(getKey());
    }

    @Override
    public boolean supportsGlobals() {
        return false;
    }

    @Override
    public boolean supportsFormulas() {
        // Both overrides return false whatever was set through the inherited setters.
        return false;
    }

    @Override
    protected void onBindView(ViewHolder holder, List<Object> payloads) {
        ((ModulePreference) holder.getPreference())
                .setIcon(renderModule.getIcon())
                .setTitle(renderModule.getTitle())
                .setModuleDescription(renderModule.getSummary());
    }
}
