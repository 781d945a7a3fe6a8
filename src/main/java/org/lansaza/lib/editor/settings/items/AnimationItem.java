/*
 * Describes one row of an animation list, keyed by its position index and backed by an
 * AnimationPreference. Creation sets provisional values, and each bind replaces the title and icon
 * with ones taken from the module's animation type.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.AnimationPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.AnimationModule;
import org.lansaza.lib.utils.UnitHelper;

public class AnimationItem extends PreferenceItem<AnimationItem, AnimationPreference> {
    private final AnimationModule animationModule;
    private final int index;

    public AnimationItem(@NonNull BaseRListPrefFragment bpf, @NonNull AnimationModule am, int index) {
        // The index doubles as the key, so index 3 gives the key "3".
        super(bpf, String.valueOf(index));
        this.animationModule = am;
        this.index = index;
    }

    @Override
    public int getType() {
        // Returns a resource id, not a generated one; EventItem returns the same value.
        return R.id.action_play;
    }

    @NonNull
    @Override
    public AnimationPreference generatePreference() {
        // The index title and play icon are provisional, because onBindView overwrites both; the
        // 130 dp title width is set only here.
        return getFactory().addAnimationPreference(getKey())
                .setIcon(CommunityMaterial.Icon.cmd_youtube_play)
                .setTitle(String.valueOf(index))
                .setTitleWidth(UnitHelper.dpToPixel(130.0F, getContext()));
    }


    @Override
    protected void onBindView(ViewHolder holder, List<Object> payloads) {
        holder.getPreference()
                .setTitle(animationModule.getAnimationType().label(holder.itemView.getContext()))
                .setIcon(animationModule.getAnimationType().getIcon())
                .setAnimationModule(animationModule)
                .setIndex(index);

    }
}
