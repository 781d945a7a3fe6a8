/*
 * Row for one RenderModule, keyed by the module's id. It is drawn with a module preference whose
 * icon, title and description are read from the module on every full bind.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.BasePreference;
import org.lansaza.lib.editor.preference.ModulePreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.IdGenerator;

public class RenderModuleItem extends BasePrefItem<RenderModuleItem, BasePreference> {

    private final RenderModule module;

    private final static int typeId = IdGenerator.nextId();

    public RenderModuleItem(@NonNull BaseRListPrefFragment fragment, @NonNull RenderModule module) {
        super(fragment, module.getId());
        this.module = module;
    }

    /**
     * These values are applied after the base bind, so they replace any title, icon or summary set
     * through the base setters.
     */
    @Override
    protected void bindPreference(ViewHolder<BasePreference> holder, List<Object> payloads) {
        ((ModulePreference) holder.getPreference())
                .setIcon(module.getIcon())
                .setTitle(module.getTitle())
                .setDescription(module.getSummary());
    }

    @Override
    public int getType() {
        return typeId;
    }

    /**
     * Fixed to false, so setDividerVisible on this item has no effect.
     */
    @Override
    public boolean isDividerVisible() {
        return false;
    }

    /**
     * Fixed to false, so setClickable on this item has no effect.
     */
    @Override
    public boolean isClickable() {
        return false;
    }

    public RenderModule getRenderModule() {
        return module;
    }

    @Override
    @NonNull
    public BasePreference createPreference() {
        return createPreferenceBuilder().createModulePreference(getKey());
    }
}
