/*
 * Settings row that sets up an IntentPreference with a picker type and a touch event. At each
 * bind, the action value chooses a default icon and title resource, which are applied only where
 * the item has no icon or title of its own.
 */
package org.lansaza.lib.editor.settings.items;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.BasePreference;
import org.lansaza.lib.editor.preference.IntentPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.TouchEvent;
import org.lansaza.lib.utils.IdGenerator;

public class TouchActionItem extends BasePrefItem<TouchActionItem, IntentPreference> {
    private static final int TYPE_ID = IdGenerator.nextId();
    /**
     * Starts at 0, which falls through to the app icon and title in bindPreference.
     */
    private int action = 0;
    private TouchEvent event;

    public TouchActionItem(@NonNull BaseRListPrefFragment baseRListPrefFragment, @NonNull String key) {
        super(baseRListPrefFragment, key);
    }

    @Override
    public int getType() {
        return TYPE_ID;
    }

    @Override
    @NonNull
    public IntentPreference createPreference() {
        return createPreferenceBuilder().createIntentPreference(getKey());
    }

    @Override
    protected void bindPreference(BasePrefItem.ViewHolder<IntentPreference> viewHolder, List<Object> list) {
        // Both values are pushed at every bind, so a later setAction or setTouchEvent shows up at
        // the next bind.
        BasePreference preference = viewHolder.getPreference().setPickerType(this.action).setTouchEvent(this.event);
        Context context = viewHolder.itemView.getContext();
        int i = this.action;
        // For example, action 1 gives the launch icon and the touch-activity title, 2 gives the
        // link icon and the shortcut title, and 0 or any other value gives the apps icon and the
        // app title.
        if (i == 1) {
            // The hasIcon and hasTitle checks stop these defaults from overwriting an icon or
            // title already set on the item.
            if (!hasIcon()) {
                preference.setIcon(CommunityMaterial.Icon2.cmd_launch);
            }
            if (!hasTitle()) {
                preference.setTitle(context.getString(R.string.editor_settings_touch_activity));
            }
        } else if (i == 2) {
            if (!hasIcon()) {
                preference.setIcon(CommunityMaterial.Icon2.cmd_link);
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

    public TouchActionItem setAction(int i) {
        this.action = i;
        return this;
    }

    public TouchEvent getTouchEvent() {
        return this.event;
    }

    public TouchActionItem setTouchEvent(TouchEvent touchEvent) {
        this.event = touchEvent;
        return this;
    }
}
