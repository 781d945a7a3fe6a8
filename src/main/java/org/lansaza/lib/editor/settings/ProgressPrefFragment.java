/*
 * Builds the settings page for a progress element. It shows a progress-source enum list, then min,
 * max and level sliders and a count, then a progress-mode list and the shared rotate rows. The
 * min, max, level and count rows are shown only while the stored "progress_progress" value reports
 * isCustom(). The level slider takes its bounds from the stored min and max when the list is
 * built, and onValueChanged pushes fresh bounds into it whenever either of those keys changes, so
 * the level range follows the edited limits.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppResources.StringRes;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.options.Progress;
import org.lansaza.lib.options.ProgressMode;

public class ProgressPrefFragment extends StaticRListPrefFragment {

    /**
     * The four predicates below all ignore their item argument and run the same test: whether the
     * stored "progress_progress" enum is custom. Each is re-evaluated when the framework checks
     * visibility, so switching the source shows or hides all four rows together.
     */
    private boolean isMinCustom(BasePrefItem prefItem) {
        return this.getEnum(Progress.class, "progress_progress").isCustom();
    }

    private boolean isMaxCustom(BasePrefItem prefItem) {
        return this.getEnum(Progress.class, "progress_progress").isCustom();
    }

    boolean isLevelCustom(BasePrefItem prefItem) {
        return this.getEnum(Progress.class, "progress_progress").isCustom();
    }

    private boolean isCountCustom(BasePrefItem prefItem) {
        return this.getEnum(Progress.class, "progress_progress").isCustom();
    }

    @Nullable
    @Override
    protected String getSearchFilter() {
        // Every key this page creates starts with this prefix, including the three rotate keys
        // passed to addRotateItems.
        return "progress_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        List<BasePrefItem> prefItems = new ArrayList<>();

        prefItems.add(new EnumListItem(this, "progress_progress")
                .setTitle(StringRes.editor_settings_progress_progress)
                .setIcon(CommunityMaterial.Icon.cmd_barcode)
                .setEnumClass(Progress.class));

        prefItems.add(new RangeItem(this, "progress_min")
                .setTitle(StringRes.editor_settings_progress_min)
                .setIcon(CommunityMaterial.Icon.cmd_format_horizontal_align_left)
                .setVisibleIf(this::isMinCustom));

        prefItems.add(new RangeItem(this, "progress_max")
                .setTitle(StringRes.editor_settings_progress_max)
                .setIcon(CommunityMaterial.Icon.cmd_format_horizontal_align_right)
                .setVisibleIf(this::isMaxCustom));

        // The bounds are read once here as floats and truncated to int, so a stored min of 2.7
        // gives a slider minimum of 2. Later edits to min or max reach this row only through
        // onValueChanged.
        prefItems.add(new RangeItem(this, "progress_level")
                .setTitle(StringRes.editor_settings_progress_level)
                .setIcon(CommunityMaterial.Icon2.cmd_stairs)
                .setMinValue((int)this.getFloat("progress_min"))
                .setMaxValue((int)this.getFloat("progress_max"))
                .setVisibleIf(this::isLevelCustom));

        prefItems.add(new EnumListItem(this, "progress_mode")
                .setTitle(StringRes.editor_settings_progress_mode)
                .setIcon(CommunityMaterial.Icon.cmd_chart_arc)
                .setEnumClass(ProgressMode.class));

        // The count runs from 5 to 100, with 10 passed as the step.
        prefItems.add(new RangeNumberItem(this, "progress_count")
                .setTitle(StringRes.editor_settings_progress_count)
                .setIcon(CommunityMaterial.Icon.cmd_counter)
                .setMinValue(5)
                .setMaxValue(100)
                .setStep(10)
                .setVisibleIf(this::isCountCustom));

        // Adds the rotate-mode list, the offset slider and, when hasRadius() is true, the radius
        // row. The flip entries are disabled because addRotateItems passes allowFlip as false.
        this.addRotateItems(prefItems, "progress_rotate_mode", "progress_rotate_offset", "progress_rotate_radius");

        return prefItems;
    }

    @Override
    public void onValueChanged(@NonNull String key) {
        // Only the two bound keys matter here; a change to any other key leaves the level row as
        // it is.
        if ("progress_min".equals(key) || "progress_max".equals(key)) {
            // findItem returns null when no row has this key, and that case is skipped. The cast
            // relies on "progress_level" being the RangeItem added in getItems.
            RangeItem prefItem = (RangeItem) this.findItem("progress_level");
            if (prefItem!=null) {
                // Both stored bounds are re-read, not only the changed one, so a min edit also
                // picks up the current max.
                prefItem.setMinValue((int) this.getFloat("progress_min"))
                        .setMaxValue((int) this.getFloat("progress_max"));
                this.deselectItem(prefItem);
            }
        }
    }
}
