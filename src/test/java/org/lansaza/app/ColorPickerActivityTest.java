/*
 * Checks the color picker dialog. Started with a color extra and closed with its apply button, it
 * returns RESULT_OK and the color as a string extra; with alpha disabled, the color it returns is
 * fully opaque. A last test builds a HorizontalChipGroup from attributes and checks that its start
 * and end padding land on the inner chip view once entries are set. Native graphics mode is on for
 * the whole class.
 */
package org.lansaza.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.lansaza.lib.widget.HorizontalChipGroup;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerActivityTest {

    @Test
    public void applyReturnsThePickedColor() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("org.lansaza.DIALOG_COLOR_PICKER").setPackage(app.getPackageName())
                .putExtra("org.lansaza.extra.COLOR_PICKER_COLOR", "#8000FF00");
        // Resolving the action checks that the manifest routes it to this activity before the
        // activity is built directly.
        assertEquals(ColorPickerActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ColorPickerActivity activity = Robolectric.buildActivity(ColorPickerActivity.class, intent).setup().get();

        activity.findViewById(R.id.color_picker_apply).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Comparing in upper case makes the check hold whether the picker writes hex digits in
        // upper or lower case.
        assertEquals("#8000FF00", shadow.getResultIntent().getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT").toUpperCase());
    }

    @Test
    public void alphaIsDroppedWhenTheCallerDisablesIt() {
        // No action is needed here, since the activity class is named directly to buildActivity.
        Intent intent = new Intent().putExtra("org.lansaza.extra.COLOR_PICKER_COLOR", "#8000FF00")
                .putExtra("org.lansaza.extra.COLOR_PICKER_ENABLE_ALPHA", false);
        ColorPickerActivity activity = Robolectric.buildActivity(ColorPickerActivity.class, intent).setup().get();

        activity.findViewById(R.id.color_picker_apply).performClick();

        // The input #8000FF00 has alpha 80. With alpha disabled, the same green must come back
        // with alpha FF.
        assertEquals("#FF00FF00", shadowOf(activity).getResultIntent()
                .getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT").toUpperCase());
    }

    @Test
    public void chipGroupKeepsItsStartAndEndPaddingOnceFilled() {
        ColorPickerActivity activity = Robolectric.buildActivity(ColorPickerActivity.class, new Intent()).setup().get();
        // The activity only supplies a context. Padding is given in px, 20 and 30, so the expected
        // values need no density scaling.
        HorizontalChipGroup group = new HorizontalChipGroup(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.chipGroupPaddingStart, "20px").addAttribute(R.attr.chipGroupPaddingEnd, "30px").build());
        group.setEntries(Arrays.asList(new HorizontalChipGroup.ChipEntry("a", "A", null, null)));

        View chips = group.findViewById(R.id.horizontal_chip_group_group);
        // Left and right are read because start and end map onto them in a left-to-right layout;
        // one entry is enough to fill the group.
        assertEquals(Arrays.asList(20, 30), Arrays.asList(chips.getPaddingLeft(), chips.getPaddingRight()));
    }
}
