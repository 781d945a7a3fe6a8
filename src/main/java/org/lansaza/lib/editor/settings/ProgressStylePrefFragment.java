/*
 * Builds the style page for a progress element: style, size, shape, width, height, grow, align and
 * rotate rows. Most of these rows are shown or hidden by asking the stored "progress_mode" enum,
 * and sometimes "style_shape" or "style_style", about its capabilities. This page has no row for
 * "progress_mode" itself. The progressMode field records the mode seen when the editor first
 * became visible after getItems. On each later show, onEditorVisibilityChanged compares the stored
 * mode with it and calls refreshItem when they differ.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppResources.StringRes;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.options.ProgressAlign;
import org.lansaza.lib.options.ProgressMode;
import org.lansaza.lib.options.ProgressShape;
import org.lansaza.lib.options.ProgressStyle;

public class ProgressStylePrefFragment extends StaticRListPrefFragment {

    /**
     * Holds the mode recorded at the last visible change; null means nothing has been recorded
     * since the item list was built.
     */
    private ProgressMode progressMode = null;

    private boolean isShapesVisible(BasePrefItem prefItem) {
        return this.getEnum(ProgressMode.class, "progress_mode").hasShapes();
    }

    /**
     * The width row uses this predicate, so width appears only when the mode reports hasCount().
     */
    boolean isCountVisible(BasePrefItem prefItem) {
        return this.getEnum(ProgressMode.class, "progress_mode").hasCount();
    }

    /**
     * Height is shown when either the mode or the chosen shape needs it, so a shape with height
     * keeps the row visible under a mode without height.
     */
    private boolean isHeightVisible(BasePrefItem prefItem) {
        return this.getEnum(ProgressMode.class, "progress_mode").hasHeight()
                || this.getEnum(ProgressShape.class, "style_shape").hasHeight();
    }

    /**
     * The style_grow row uses this predicate. Growth depends on both the mode and the stored
     * style, so changing either one can toggle the row.
     */
    private boolean isGrowModeVisible(BasePrefItem prefItem) {
        return this.getEnum(ProgressMode.class, "progress_mode")
                .hasGrowth(getEnum(ProgressStyle.class, "style_style"));
    }

    /**
     * The align row uses this predicate. It needs the same growth test as the grow row plus a
     * non-zero grow amount, so with style_grow at 0 the align row hides even when growth applies.
     */
    private boolean isGrowAmountVisible(BasePrefItem prefItem) {
        return this.getEnum(ProgressMode.class, "progress_mode")
                .hasGrowth(getEnum(ProgressStyle.class, "style_style"))
                && this.getFloat("style_grow") != 0;
    }

    /**
     * Rotation is offered when the mode has shapes or the selected shape supports rotation.
     */
    private boolean isRotateVisible(BasePrefItem prefItem) {
        return this.getEnum(ProgressMode.class, "progress_mode").hasShapes()
                || this.getEnum(ProgressShape.class, "style_shape").hasRotation();
    }

    @Nullable
    @Override
    protected String getSearchFilter() {
        // This prefix is shared with the series style page, which also uses "style_" keys.
        return "style_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        // Cleared so the next onEditorVisibilityChanged(true) records the mode afresh instead of comparing it
        // with one from an earlier item list.
        progressMode = null;

        List<BasePrefItem> prefItems = new ArrayList<>();

        prefItems.add(new EnumListItem(this, "style_style")
                .setTitle(StringRes.editor_settings_style)
                .setIcon(CommunityMaterial.Icon.cmd_chart_arc)
                .setEnumClass(ProgressStyle.class));

        // The size runs from 1 to 2000, with 20 passed as the step.
        prefItems.add(new RangeNumberItem(this, "style_size")
                .setTitle(StringRes.editor_settings_size)
                .setIcon(CommunityMaterial.Icon.cmd_chart_bubble)
                .setMinValue(1)
                .setMaxValue(2000)
                .setStep(20));

        prefItems.add(new EnumListItem(this, "style_shape")
                .setTitle(StringRes.editor_settings_progress_shape)
                .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_vertical)
                .setEnumClass(ProgressShape.class)
                .setVisibleIf(this::isShapesVisible)
        );

        prefItems.add(new RangeNumberItem(this, "style_width")
                .setTitle(StringRes.editor_settings_progress_width)
                .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_vertical)
                .setMinValue(1)
                .setMaxValue(10000)
                .setStep(5)
                .setVisibleIf(this::isCountVisible)
        );

        prefItems.add(new RangeNumberItem(this, "style_height")
                .setTitle(StringRes.editor_settings_progress_height)
                .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_horizontal)
                .setMinValue(1)
                .setMaxValue(10000)
                .setStep(5)
                .setVisibleIf(this::isHeightVisible)
        );

        // The grow amount is limited to 0 to 100 on this page.
        prefItems.add(new RangeItem(this, "style_grow")
                .setTitle(StringRes.editor_settings_grow)
                .setIcon(CommunityMaterial.Icon2.cmd_resize_bottom_right)
                .setMinValue(0)
                .setMaxValue(100)
                .setVisibleIf(this::isGrowModeVisible)
        );

        prefItems.add(new EnumListItem(this, "style_align")
                .setTitle(StringRes.editor_settings_progress_align)
                .setIcon(CommunityMaterial.Icon.cmd_format_indent_increase)
                .setEnumClass(ProgressAlign.class)
                .setVisibleIf(this::isGrowAmountVisible)
        );

        // This slider allows 0 to 360 inclusive, while the shared rotate offset slider stops at
        // 359.
        prefItems.add(new RangeItem(this, "style_rotate")
                .setTitle(StringRes.editor_settings_rotate)
                .setIcon(CommunityMaterial.Icon.cmd_format_rotate_90)
                .setMinValue(0)
                .setMaxValue(360)
                .setVisibleIf(this::isRotateVisible)
        );

        return prefItems;
    }

    @Override
    protected void onEditorVisibilityChanged(boolean flag) {
        // The base class handles the visibility change first; the mode check below comes after it.
        super.onEditorVisibilityChanged(flag);

        // The check runs only on becoming visible and only while a render module is attached, and
        // hiding leaves the recorded mode untouched.
        if (flag && this.getRenderModule()!=null) {
            // The first show after getItems only records the mode; there is nothing earlier to
            // compare it with.
            if (this.progressMode == null) {
                this.progressMode = getEnum(ProgressMode.class, "progress_mode");
            } else {
                ProgressMode newValue = getEnum(ProgressMode.class, "progress_mode");
                // Enum constants are singletons, so != compares identity. For example, if A is
                // recorded and B is now stored, the item is refreshed and B is recorded, so a
                // second show with B does nothing.
                if (this.progressMode != newValue) {
                    this.refreshItem("progress_mode");
                    this.progressMode = newValue;
                }
            }
        }
    }
}
