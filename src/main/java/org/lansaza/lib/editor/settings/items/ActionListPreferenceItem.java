/*
 * Describes a settings row for an ActionListPreference. The factory creates the preference under
 * the item's key. Each bind then copies the stored mode and touch event onto it, and fills in a
 * default icon and title picked by mode wherever the item has none of its own. The fluent setters
 * return the item, so they can be chained before the row is bound.
 */
package org.lansaza.lib.editor.settings.items;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.ActionListPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.TouchEvent;
import org.lansaza.lib.utils.IdGenerator;

public class ActionListPreferenceItem extends PreferenceItem<ActionListPreferenceItem, ActionListPreference> {
    /**
     * One id per class, drawn once when the class loads and shared by every instance, so getType
     * reports the same value for all rows of this kind.
     */
    private static final int typeId = IdGenerator.nextId();
    private TouchEvent touchEvent;
    /**
     * Starts at 0, so an item that never calls withMode takes the app branch below.
     */
    private int mode = 0;

    public ActionListPreferenceItem(@NonNull BaseRListPrefFragment bpf, @NonNull String key) {
        super(bpf, key);
    }

    @NonNull
    @Override
    public ActionListPreference generatePreference() {
        return getFactory().addActionListPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }

    public ActionListPreferenceItem withTouchEvent(TouchEvent touchEvent) {
        this.touchEvent = touchEvent;
        return this;
    }

    public TouchEvent getTouchEvent() {
        return touchEvent;
    }

    public ActionListPreferenceItem withMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    protected void onBindView(ViewHolder holder, List<Object> payloads) {
        // Mode and touch event are pushed again on every bind, so a reused preference shows this
        // item's values and not those of the row it last showed.
        ActionListPreference preference = holder.getPreference()
                .setMode(mode)
                .setTouchEvent(touchEvent);

        Context context = holder.itemView.getContext();

        // Mode 1 picks an activity, mode 2 a shortcut, anything else an app
        if (mode == 1) {
            // Defaults fill only the gaps: with mode 2 and a custom title but no icon, the row
            // shows the link icon alongside the custom title.
            if (!hasIcon()) {
                preference.setIcon(CommunityMaterial.Icon.cmd_launch);
            }
            if (!hasTitle()) {
                preference.setTitle(context.getString(R.string.editor_settings_touch_activity));
            }
        } else if (mode == 2) {
            if (!hasIcon()) {
                preference.setIcon(CommunityMaterial.Icon.cmd_link);
            }
            if (!hasTitle()) {
                preference.setTitle(context.getString(R.string.editor_settings_touch_shortcut));
            }
        } else {
            if (!hasIcon()) {
                preference.setIcon(CommunityMaterial.Icon.cmd_apps);
            }
            if (!hasTitle()) {
                preference.setTitle(context.getString(R.string.editor_settings_touch_app));
            }
        }

    }

}
