/*
 * Base for settings pages whose items form a fixed list. Subclasses supply getItems and
 * getSearchFilter, and allowsGlobal returns true for all of them. It also builds the shared rotate
 * rows: a Rotate mode list, an offset slider shown when the mode has an offset, and an optional
 * radius row shown for 2D rotation. The visibility lambdas capture each page's own mode key, so
 * rows on different pages read different stored values.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import org.lansaza.lib.AppResources.StringRes;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.options.Rotate;

/**
 * Base class for preferences with a fixed list of items
 */
public abstract class StaticRListPrefFragment extends BaseRListPrefFragment {

    @Override
    protected abstract List<BasePrefItem> getItems();

    @Override
    protected boolean allowsGlobal() {
        return true;
    }

    @Nullable
    @Override
    protected abstract String getSearchFilter();

    /**
     * The item argument is ignored; the stored mode under the captured key is re-read on every
     * evaluation, so mode changes apply at the next visibility check.
     */
    private boolean isOffsetVisible(String rotateModeKey, BasePrefItem prefItem) {
        return this.getEnum(Rotate.class,rotateModeKey).hasOffset();
    }

    private boolean isRadiusVisible(String rotateModeKey, BasePrefItem prefItem) {
        return this.getEnum(Rotate.class,rotateModeKey).is2DRotation();
    }

    /**
     * Whether the rotate items include a radius; pages whose module has no radius override this.
     */
    protected boolean hasRadius() {
        return true;
    }

    /**
     * Pages that use this entry point never get the flip entries.
     */
    protected final void addRotateItems(@NonNull List<BasePrefItem> list, @NonNull final String rotateModeKey,
                                        @NonNull final String offsetKey, @NonNull final String radiusKey) {
        addRotateItemsWithFlip(list, rotateModeKey, offsetKey, radiusKey, false);
    }

    protected final void addRotateItemsWithFlip(@NonNull List<BasePrefItem> list, @NonNull final String rotateModeKey,
                                                @NonNull final String offsetKey, @NonNull final String radiusKey, boolean allowFlip) {

        EnumListItem p1 = new EnumListItem(this, rotateModeKey)
                .setTitle(StringRes.editor_settings_rotate_mode)
                .setIcon(CommunityMaterial.Icon2.cmd_rotate_right)
                .setEnumClass(Rotate.class);
        // FLIP_X and FLIP_Y stay in the list but are disabled, so they cannot be chosen when
        // flipping is not allowed.
        if (!allowFlip) {
            p1.setEntryEnabled(Rotate.FLIP_X, false);
            p1.setEntryEnabled(Rotate.FLIP_Y, false);
        }
        list.add(p1);

        // The offset range is 0 to 359, one less at the top than the 0 to 360 rotate sliders on
        // the style pages.
        RangeItem p2 = new RangeItem(this, offsetKey)
                .setTitle(StringRes.editor_settings_rotate_offset)
                .setIcon(CommunityMaterial.Icon2.cmd_rotate_right)
                .setMinValue(0)
                .setMaxValue(359)
                .setVisibleIf((BasePrefItem prefItem) -> StaticRListPrefFragment.this.isOffsetVisible(rotateModeKey, prefItem));
        list.add(p2);

        // hasRadius() is checked only while the list is built. When it returns false, no radius
        // row is created and radiusKey goes unused.
        if (this.hasRadius()) {
            // The radius may be negative, from -720 to 720, with 20 passed as the step.
            RangeNumberItem p3 = new RangeNumberItem(this, radiusKey)
                    .setTitle(StringRes.editor_settings_rotate_radius)
                    .setIcon(CommunityMaterial.Icon2.cmd_rotate_right)
                    .setMinValue(-720)
                    .setMaxValue(720)
                    .setStep(20)
                    .setVisibleIf((BasePrefItem prefItem) -> StaticRListPrefFragment.this.isRadiusVisible(rotateModeKey, prefItem));
            list.add(p3);
        }
    }
}
