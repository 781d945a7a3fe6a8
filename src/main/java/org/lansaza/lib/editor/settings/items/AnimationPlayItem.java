/*
 * Settings list row that shows one animation of an AnimationModule and lets its
 * AnimationPreference play it. createPreference builds the view with a placeholder icon and a
 * title taken from the index, and bindPreference later replaces both with the animation type's
 * label and icon and hands over the animation and its index.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.editor.preference.AnimationPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.AnimationModule;
import org.lansaza.lib.utils.UnitHelper;

public class AnimationPlayItem extends BasePrefItem<AnimationPlayItem, AnimationPreference> {

    private final AnimationModule animation;
    private final int index;

    public AnimationPlayItem(@NonNull BaseRListPrefFragment parent, @NonNull AnimationModule animation, int index) {
        // The key is the decimal text of index, so rows built with the same index share one key.
        super(parent, String.valueOf(index));
        this.animation = animation;
        this.index = index;
    }

    @Override
    @NonNull
    public AnimationPreference createPreference() {
        return createPreferenceBuilder()
                .createAnimationPreference(getKey())
                .setIcon(CommunityMaterial.Icon2.cmd_youtube)
                .setTitle(String.valueOf(index))
                .setTitleWidth(UnitHelper.dpToPx(130.0F, getContext()));
    }

    @Override
    protected void bindPreference(ViewHolder<AnimationPreference> viewHolder, List<Object> payloads) {
        AnimationPreference pref = (AnimationPreference) viewHolder.getPreference();
        pref.setTitle(animation.getType().label(viewHolder.itemView.getContext()))
                .setIcon(animation.getType().getIcon())
                .setAnimation(animation)
                .setAnimationIndex(index);
    }


    @Override
    public int getType() {
        return AppResources.ViewIds.action_play;
    }
}
