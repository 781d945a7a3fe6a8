/*
 * Turns one animation module into a list row. The key and the first title come from the module's
 * position. Each bind then replaces the title and icon with those of the module's type and passes
 * the module and its position to an AnimationPreference.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.AnimationPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.AnimationModule;
import org.lansaza.lib.utils.UnitHelper;

public class AnimationModuleItem extends BasePrefItem<AnimationModuleItem, AnimationPreference> {
    private final int index;
    private final AnimationModule module;

    public AnimationModuleItem(@NonNull BaseRListPrefFragment baseRListPrefFragment, @NonNull AnimationModule animationModule, int index) {
        // The position becomes the item key as a decimal string, so position 3 gives the key "3".
        super(baseRListPrefFragment, String.valueOf(index));
        this.module = animationModule;
        this.index = index;
    }

    @Override
    public int getType() {
        return R.id.action_play;
    }

    @Override
    @NonNull
    public AnimationPreference createPreference() {
        // The 130 dp title width is converted to pixels for the current context. The index title
        // is only a placeholder until bindPreference sets the type label.
        return createPreferenceBuilder().createAnimationPreference(getKey()).setIcon(CommunityMaterial.Icon2.cmd_youtube).setTitle(String.valueOf(this.index)).setTitleWidth(UnitHelper.dpToPx(130.0f, getContext()));
    }

    @Override
    protected void bindPreference(BasePrefItem.ViewHolder<AnimationPreference> viewHolder, List<Object> list) {
        viewHolder.getPreference().setTitle(this.module.getType().label(viewHolder.itemView.getContext())).setIcon(this.module.getType().getIcon()).setAnimation(this.module).setAnimationIndex(this.index);
    }
}
