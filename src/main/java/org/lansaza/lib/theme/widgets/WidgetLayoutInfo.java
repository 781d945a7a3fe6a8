/*
 * Interface exposing drawFrame, a float progress and a list of a2_2 points declared @NotNull.
 * LayoutPlacementLambda passes an instance to placeLayoutItems.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.n8_2;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@n8_2
public interface WidgetLayoutInfo {
    void drawFrame(@NotNull kotlinx.coroutines.s0_2 drawScope, int i);

    float getProgress();

    @NotNull
    List<androidx.compose.ui.graphics.a2_2> getPoints();
}
