/*
 * Builds the settings rows for a paint: style, color, stroke width and blend mode. Two predicates
 * decide what is visible. The stroke width follows the current "paint_style" value, and the mode
 * row depends on the environment type and whether the module sits on the root. All row keys share
 * the "paint_" prefix returned as the search filter.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.ClickableItem;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.PaintStyle;

/**
 * Settings Fragment referred to paints preset
 */
public class PaintPrefFragment extends StaticRListPrefFragment {

    private boolean isStrokeStyle(BasePrefItem item) {
        // Stroke width matters only when the style is STROKE, so every other style hides the row.
        return getEnum(PaintStyle.class, "paint_style") == PaintStyle.STROKE;
    }

    private boolean isBitmapPaintAllowed(BasePrefItem item) {
        // The mode row is always shown for nested modules. On the root it is shown only when the
        // environment type reports a unique bitmap.
        return KustomAppUtils.getEnvType().hasUniqueBitmap() || !getRenderModule().onRoot();
    }

    @Override
    @Nullable
    public String getSearchFilter() {
        return "paint_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        List<BasePrefItem> items = new ArrayList<>();

        items.add(new EnumListItem(this, "paint_style")
                .setTitle(AppResources.StringIds.editor_settings_paint_style)
                .setIcon(CommunityMaterial.Icon.cmd_border_style)
                .setEnumClass(PaintStyle.class));

        items.add(new ClickableItem(this, "paint_color")
                .setTitle(AppResources.StringIds.editor_settings_paint_color)
                .setIcon(CommunityMaterial.Icon2.cmd_palette));

        // Stroke width is limited to values from 1 to 360.
        items.add(new RangeItem(this, "paint_stroke")
                .setTitle(AppResources.StringIds.editor_settings_paint_stroke)
                .setIcon(CommunityMaterial.Icon.cmd_border_all)
                .setMinValue(1).setMaxValue(360)
                .setVisibleIf(this::isStrokeStyle));

        items.add(new EnumListItem(this, "paint_mode")
                .setTitle(AppResources.StringIds.editor_settings_paint_mode)
                .setIcon(CommunityMaterial.Icon.cmd_filter_outline)
                .setEnumClass(PaintMode.class)
                .setVisibleIf(this::isBitmapPaintAllowed));

        return items;
    }
}
