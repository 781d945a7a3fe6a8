/*
 * Settings row for choosing what a touch launches, backed by an IntentPreference. Callers set the
 * launch type and touch event through the chained setters before the row is bound. bindPreference
 * passes both to the preference and, for launch type 1, 2 or any other value, fills in the launch,
 * link or apps icon and the touch-activity, touch-shortcut or touch-app title.
 */
package org.lansaza.lib.editor.settings.items;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import org.lansaza.lib.AppResources;


import org.lansaza.lib.editor.preference.IntentPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.TouchEvent;
import org.lansaza.lib.utils.IdGenerator;

public class IntentItem extends BasePrefItem<IntentItem, IntentPreference> {

    private static final int TYPE = IdGenerator.nextId();
    /**
     * Defaults to 0, which takes the final branch of bindPreference and gets the apps icon and the
     * touch-app title.
     */
    private int launchType = 0;
    private TouchEvent touchEvent;

    public IntentItem(@NonNull BaseRListPrefFragment parent, @NonNull String key) {
        super(parent, key);
    }

    @Override
    protected void bindPreference(ViewHolder<IntentPreference> viewHolder, List<Object> payloads) {
        IntentPreference preference = viewHolder.getPreference()
                .setPickerType(launchType)
                .setTouchEvent(touchEvent);

        Context context = viewHolder.itemView.getContext();
        // Defaults apply only where hasIcon or hasTitle report nothing set, so an icon or title
        // the caller gave survives rebinding; for example, launchType 2 with a custom title keeps
        // that title but still gets the link icon.
        if (launchType == 1) {
            if (!hasIcon()) {
                preference.setIcon(CommunityMaterial.Icon2.cmd_launch);
            }
            if (!hasTitle()) {
                preference.setTitle(context.getString(AppResources.Strings.editor_settings_touch_activity));
            }
        } else if (launchType == 2) {
            if (!hasIcon()) {
                preference.setIcon(CommunityMaterial.Icon2.cmd_link);
            }
            if (!hasTitle()) {
                preference.setTitle(context.getString(AppResources.Strings.editor_settings_touch_shortcut));
            }
        } else {
            if (!hasIcon()) {
                preference.setIcon(CommunityMaterial.Icon.cmd_apps);
            }
            if (!hasTitle()) {
                preference.setTitle(context.getString(AppResources.Strings.editor_settings_touch_app));
            }
        }
    }

    @Override
    @NonNull
    public IntentPreference createPreference() {
        return createPreferenceBuilder()
                .createIntentPreference(getKey());
    }

    public TouchEvent getTouchEvent() {
        return touchEvent;
    }

    public IntentItem setLaunchType(int launchType) {
        this.launchType = launchType;
        return this;
    }

    public IntentItem setTouchEvent(TouchEvent touchEvent) {
        this.touchEvent = touchEvent;
        return this;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
