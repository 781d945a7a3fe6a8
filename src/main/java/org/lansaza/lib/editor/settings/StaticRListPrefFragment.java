package org.lansaza.lib.editor.settings;

import androidx.annotation.p0_2;
import androidx.annotation.r0_2;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import org.lansaza.lib.AppResources.StringRes;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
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

    @r0_2
    @Override
    protected abstract String getSearchFilter();

    /**
     * Takes the rotate mode key so one method can serve every page's own prefix.
     */
    private boolean isOffsetVisible(String str, BasePrefItem prefItem) {
        return this.getEnum(Rotate.class,str).hasOffset();
    }

    private boolean isRadiusVisible(String str, BasePrefItem prefItem) {
        return this.getEnum(Rotate.class,str).hasOffset();
    }

    /**
     * Adds rotate mode, offset and, when hasRadius() holds, radius, with flip handling off.
     */
    protected final void addRotateItems(@p0_2 List<BasePrefItem> list, @p0_2 final String rotateModeKey,
                                        @p0_2 final String offsetKey, @p0_2 final String radiusKey) {
        addRotateItemsWithFlip(list, rotateModeKey, offsetKey, radiusKey, false);
    }

    protected final void addRotateItemsWithFlip(@p0_2 List<BasePrefItem> list, @p0_2 final String rotateModeKey,
                                                @p0_2 final String offsetKey, @p0_2 final String radiusKey, boolean allowFlip) {

        EnumListItem p1 = new EnumListItem(this, rotateModeKey)
                .setTitle(StringRes.editor_settings_rotate_mode)
                .setIcon(CommunityMaterial.Icon.cmd_rotate_right)
                .setEnumClass(Rotate.class);
        if (allowFlip) {
            p1.setOptionEnabled(Rotate.FLIP_X, false);
            p1.setOptionEnabled(Rotate.FLIP_Y, false);
        }
        list.add(p1);

        // The offset range stops at 359 because 360 degrees is the same angle as 0.
        RangeItem p2 = new RangeItem(this, offsetKey)
                .setTitle(StringRes.editor_settings_rotate_offset)
                .setIcon(CommunityMaterial.Icon.cmd_rotate_right)
                .setRangeStart(0)
                .setRangeEnd(359)
                .setVisibleIf((BasePrefItem prefItem) -> StaticRListPrefFragment.this.isOffsetVisible(rotateModeKey, prefItem));
        list.add(p2);

        // Without hasRadius() the radius item is never added and radiusKey goes unused.
        if (this.hasRadius()) {
            RangeItem p3 = new RangeItem(this, radiusKey)
                    .setTitle(StringRes.editor_settings_rotate_radius)
                    .setIcon(CommunityMaterial.Icon.cmd_rotate_right)
                    .setMinValue(-720)
                    .setMaxValue(720)
                    .setStep(20)
                    .setVisibleIf((BasePrefItem prefItem) -> StaticRListPrefFragment.this.isRadiusVisible(rotateModeKey, prefItem));
            list.add(p3);
        }
    }
}
