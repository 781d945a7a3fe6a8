/*
 * Builds the settings page for a shape: type, width, height, corners, angle, path text, path scale
 * mode and the shared rotate rows. Each conditional row asks the Shape stored under "shape_type"
 * about itself. Height is hidden for symmetric shapes, corners appear only for shapes with rounded
 * corners, and angle only for shapes with an angle. The two path rows need a constant named
 * "PATH". Width and type are always shown.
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
import org.lansaza.lib.editor.settings.items.TextItem;
import org.lansaza.lib.options.BitmapScaleMode;
import org.lansaza.lib.options.Shape;

public class ShapePrefFragment extends StaticRListPrefFragment {

    /**
     * Symmetric shapes show only the width row; every other shape also gets height.
     */
    private boolean isHeightVisible(BasePrefItem prefItem) {
        Shape shape = this.getEnum(Shape.class, "shape_type");
        return !shape.isSymmetric();
    }

    private boolean isCornersVisible(BasePrefItem prefItem) {
        Shape shape = this.getEnum(Shape.class, "shape_type");
        return shape.hasRoundedCorners();
    }

    private boolean isAngleVisible(BasePrefItem prefItem) {
        Shape shape = this.getEnum(Shape.class, "shape_type");
        return shape.hasAngle();
    }

    /**
     * Matching on name() instead of a constant reference compiles whatever constants Shape
     * declares, and any constant with a different name returns false.
     */
    private boolean isPathVisible(BasePrefItem prefItem) {
        Shape shape = this.getEnum(Shape.class, "shape_type");
        // The path text and its scale mode both appear only for Shape.PATH.
        // This Shape has no PATH constant yet, so the path rows stay hidden.
        return "PATH".equals(shape.name());
    }

    /**
     * This runs the same name test as isPathVisible, so the path text and its scale mode always
     * show and hide together.
     */
    private boolean isPathScaleVisible(BasePrefItem prefItem) {
        Shape shape = this.getEnum(Shape.class, "shape_type");
        // This Shape has no PATH constant yet, so the path rows stay hidden.
        return "PATH".equals(shape.name());
    }

    @Nullable
    @Override
    protected String getSearchFilter() {
        return "shape_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        List<BasePrefItem> prefItems = new ArrayList<>();

        prefItems.add(new EnumListItem(this, "shape_type")
                .setTitle(StringRes.editor_settings_shape_type)
                .setIcon(CommunityMaterial.Icon2.cmd_shape_plus)
                .setEnumClass(Shape.class));

        // Width runs from 1 to 10000, with 20 passed as the step, and is shown for every shape
        // type.
        prefItems.add(new RangeNumberItem(this, "shape_width")
                .setTitle(StringRes.editor_settings_shape_width)
                .setIcon(CommunityMaterial.Icon2.cmd_ruler)
                .setMinValue(1)
                .setMaxValue(10000)
                .setStep(20));

        prefItems.add(new RangeNumberItem(this, "shape_height")
                .setTitle(StringRes.editor_settings_shape_height)
                .setIcon(CommunityMaterial.Icon2.cmd_ruler)
                .setMinValue(1)
                .setMaxValue(10000)
                .setStep(20)
                .setVisibleIf(this::isHeightVisible));

        // The corners slider uses 0 to 360, the same range as the angle slider below.
        prefItems.add(new RangeItem(this, "shape_corners")
                .setTitle(StringRes.editor_settings_shape_corners)
                .setIcon(CommunityMaterial.Icon2.cmd_rounded_corner)
                .setMinValue(0)
                .setMaxValue(360)
                .setVisibleIf(this::isCornersVisible));

        prefItems.add(new RangeItem(this, "shape_angle")
                .setTitle(StringRes.editor_settings_shape_angle)
                .setIcon(CommunityMaterial.Icon2.cmd_vector_triangle)
                .setMinValue(0)
                .setMaxValue(360)
                .setVisibleIf(this::isAngleVisible));

        prefItems.add(new TextItem(this, "shape_path")
                .setTitle(StringRes.option_shape_path)
                .setHint(StringRes.editor_settings_shape_path_formula_tip)
                .setIcon(CommunityMaterial.Icon2.cmd_vector_curve)
                .setVisibleIf(this::isPathVisible));

        // The path scale mode reuses the BitmapScaleMode enum.
        prefItems.add(new EnumListItem(this, "shape_path_scale")
                .setTitle(StringRes.editor_settings_scale_mode)
                .setIcon(CommunityMaterial.Icon2.cmd_relative_scale)
                .setEnumClass(BitmapScaleMode.class)
                .setVisibleIf(this::isPathScaleVisible));

        // Adds the rotate rows under "shape_" keys with the flip entries disabled.
        this.addRotateItems(prefItems, "shape_rotate_mode", "shape_rotate_offset", "shape_rotate_radius");

        return prefItems;
    }
}
