/*
 * Builds the settings rows for a progress element's colors, each bound to a preference key that
 * starts with "color_". The mode stored under "color_color" drives which color rows show: the
 * visibility predicates read that enum again each time they run. The paint mode row is added only
 * when the environment has a unique bitmap or the render module is on root.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.BundlePrefItem;
import org.lansaza.lib.editor.settings.items.ClickableItem;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.ProgressColorMode;

public class ProgressColorPrefFragment extends StaticRListPrefFragment {

    @Override
    @Nullable
    protected String getSearchFilter() {
        // Every item key below starts with this prefix, so the filter matches all rows of this
        // list.
        return "color_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        List<BasePrefItem> rval = new ArrayList<>();
        rval.add(new EnumListItem(this, "color_color")
                .setTitle(AppResources.StringIds.editor_settings_progress_mode)
                .setIcon(CommunityMaterial.Icon2.cmd_invert_colors)
                .setEnumClass(ProgressColorMode.class));
        // Shown only while the selected ProgressColorMode reports a foreground color.
        rval.add(new ClickableItem(this, "color_fgcolor")
                .setTitle(AppResources.StringIds.editor_settings_paint_fgcolor)
                .setIcon(CommunityMaterial.Icon2.cmd_palette)
                .setVisibleIf(this::hasFgColor));
        // Has no visibility predicate, so the background color row is listed for every mode.
        rval.add(new ClickableItem(this, "color_bgcolor")
                .setTitle(AppResources.StringIds.editor_settings_paint_bgcolor)
                .setIcon(CommunityMaterial.Icon.cmd_format_color_fill));
        rval.add(new ClickableItem(this, "color_tcolor")
                .setTitle(AppResources.StringIds.editor_settings_paint_gcolor)
                .setIcon(CommunityMaterial.Icon2.cmd_palette_advanced)
                .setVisibleIf(this::hasGradientColor2)
        );
        // A bundle item, unlike the clickable color rows, shown only for modes that report
        // multiple colors.
        rval.add(new BundlePrefItem(this, "color_mcolor")
                .setTitle(AppResources.StringIds.editor_settings_paint_mcolor)
                .setIcon(CommunityMaterial.Icon.cmd_gradient)
                .setSummaryRes(AppResources.StringIds.editor_settings_paint_mcolor_tip)
                .setVisibleIf(this::hasMultiColor2));

        // Checked once per getItems call, so the paint mode row is present or absent for the whole
        // built list.
        boolean showPaintMode = KustomAppUtils.getEnvType().hasUniqueBitmap() || getRenderModule().onRoot();
        if (showPaintMode) {
            rval.add(new EnumListItem(this, "color_mode")
                    .setTitle(AppResources.StringIds.editor_settings_paint_mode)
                    .setIcon(CommunityMaterial.Icon2.cmd_image_filter_black_white)
                    .setEnumClass(PaintMode.class));
        }

        return rval;
    }

    /**
     * The item argument plays no part; the answer depends only on the stored "color_color" value,
     * shared with the two predicates below.
     */
    boolean hasFgColor(BasePrefItem item) {
        return getEnum(ProgressColorMode.class, "color_color").hasFGColor();
    }

    private boolean hasGradientColor2(BasePrefItem item) {
        return getEnum(ProgressColorMode.class, "color_color").hasGradientColor();
    }

    boolean hasMultiColor2(BasePrefItem item) {
        return getEnum(ProgressColorMode.class, "color_color").hasMultiColor();
    }

}
