/*
 * Captures a modifier, paging items, two boolean flags, a lazy grid state, a click callback and
 * two ints. It forwards all eight, followed by the two call-time arguments, to
 * IconPickerUIKt.contentEntryPoint$lambda$11. Every captured value is final, so one instance
 * always forwards the same inputs, and a different selection or enablement needs a new instance.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.lazy.grid.a2_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconTileFunction implements Function2 {

    public IconTileFunction(androidx.compose.ui.d0_2 modifier0, androidx.paging.compose.b_2 pagingItems0, boolean isSelected0, boolean isEnabled0, a2_2 lazyGridState0, Function1 onClick0, int $width0, int $height0) {
        this.modifier = modifier0;
        this.pagingItems = pagingItems0;
        this.isSelected = isSelected0;
        this.isEnabled = isEnabled0;
        this.lazyGridState = lazyGridState0;
        this.onClick = onClick0;
        this.$width = $width0;
        this.$height = $height0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object contentEntryPoint$lambda$11;
        contentEntryPoint$lambda$11 = IconPickerUIKt.contentEntryPoint$lambda$11(this.modifier, this.pagingItems, this.isSelected, this.isEnabled, this.lazyGridState, this.onClick, this.$width, this.$height, (androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return contentEntryPoint$lambda$11;
    }

    public final androidx.compose.ui.d0_2 modifier;

    public final androidx.paging.compose.b_2 pagingItems;

    public final boolean isSelected;

    public final boolean isEnabled;

    public final a2_2 lazyGridState;

    public final Function1 onClick;

    /**
     * $width and $height are stored exactly as given, with no bounds or sign checks here.
     */
    public final int $width;

    public final int $height;
}
