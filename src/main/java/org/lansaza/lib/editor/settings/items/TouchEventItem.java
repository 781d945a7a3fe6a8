/*
 * Turns one touch event into a list row keyed by its position. At creation and at every bind, the
 * TouchEventPreference receives the position, the event and a title made from the event type's
 * label.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.TouchEventPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.TouchEvent;

public class TouchEventItem extends BasePrefItem<TouchEventItem, TouchEventPreference> {
    private final int index;
    private final TouchEvent touchEvent;

    public TouchEventItem(@NonNull BaseRListPrefFragment baseRListPrefFragment, @NonNull TouchEvent touchEvent, int index) {
        // Position 4, for example, yields the key "4", the same scheme AnimationModuleItem uses.
        super(baseRListPrefFragment, String.valueOf(index));
        this.touchEvent = touchEvent;
        this.index = index;
    }

    @Override
    public int getType() {
        // Returns the same view type as AnimationModuleItem.
        return R.id.action_play;
    }

    @Override
    @NonNull
    public TouchEventPreference createPreference() {
        return createPreferenceBuilder().createTouchEventPreference(getKey()).setEventIndex(this.index).setTouchEvent(this.touchEvent).setIcon(CommunityMaterial.Icon2.cmd_mouse).setTitle(getEventTitle());
    }

    private String getEventTitle() {
        // Built from the event type label with a single space as the second argument to StringUtils.strip.
        return StringUtils.strip(this.touchEvent.getType().label(getContext()), " ");
    }

    @Override
    protected void bindPreference(BasePrefItem.ViewHolder<TouchEventPreference> viewHolder, List<Object> list) {
        // Repeating the setters at every bind keeps a reused preference matched to this item's
        // index and event.
        viewHolder.getPreference().setEventIndex(this.index).setTouchEvent(this.touchEvent).setTitle(getEventTitle());
    }
}
