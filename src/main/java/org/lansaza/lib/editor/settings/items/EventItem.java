/*
 * Describes one row of a touch-event list, keyed by its position index and backed by an
 * EventPreference. Creation sets the icon, and both creation and binding set index, event and a
 * short title taken from the event's touch type.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.EventPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.TouchEvent;

public class EventItem extends PreferenceItem<EventItem, EventPreference> {
    private final TouchEvent touchEvent;
    private final int index;

    public EventItem(@NonNull BaseRListPrefFragment bpf, @NonNull TouchEvent event, int index) {
        super(bpf, String.valueOf(index));
        this.touchEvent = event;
        this.index = index;
    }

    @Override
    public int getType() {
        // Same resource id that AnimationItem returns.
        return R.id.action_play;
    }

    @NonNull
    @Override
    public EventPreference generatePreference() {
        return getFactory().addEventPreference(getKey())
                .setIndex(index)
                .setTouchEvent(touchEvent)
                .setIcon(CommunityMaterial.Icon.cmd_mouse)
                .setTitle(getTouchTitle());

    }


    @Override
    protected void onBindView(ViewHolder holder, List<Object> payloads) {
        // The icon is set only at creation; index, event and title are set again on bind.
        holder.getPreference()
                .setIndex(index)
                .setTouchEvent(touchEvent)
                .setTitle(getTouchTitle());
    }

    private String getTouchTitle() {
        // Keeps the label up to its first space, so "Single tap" becomes "Single"; a label with no
        // space is used whole.
        return StringUtils.substringBefore(touchEvent.getTouchType().label(getContext()), " ");
    }


}
