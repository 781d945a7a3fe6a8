/*
 * Stores a section's name, font list, provider, modifier, list state, selection callback, selected
 * index and mode. Each time it is invoked with a Composer and a changed value, it replays them all
 * to FontPickerUiKt.FontPickerSection.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.foundation.lazy.p1_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.d0_2;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontPickerSectionLambda implements Function2 {
    public final List $fonts;
    public final FontProvider $fontProvider;
    public final d0_2 $modifier;
    public final int $mode;
    public final String $name;
    public final Function1 $onFontSelected;
    public final int $selectedIndex;
    /**
     * Holds the p1_2 passed as the constructor's listState argument; invoke forwards it as the
     * fifth argument.
     */
    public final p1_2 $this_FontPickerSection;

    /**
     * selectedIndex and mode are adjacent int parameters, so passing them in the wrong order
     * compiles and reaches FontPickerSection swapped.
     */
    public FontPickerSectionLambda(String name, List fonts, FontProvider fontProvider, d0_2 modifier, p1_2 listState, Function1 onFontSelected, int selectedIndex, int mode) {
        this.$name = name;
        this.$fonts = fonts;
        this.$fontProvider = fontProvider;
        this.$modifier = modifier;
        this.$this_FontPickerSection = listState;
        this.$onFontSelected = onFontSelected;
        this.$selectedIndex = selectedIndex;
        this.$mode = mode;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return FontPickerUiKt.FontPickerSection(this.$name, this.$fonts, this.$fontProvider, this.$modifier, this.$this_FontPickerSection, this.$onFontSelected, this.$selectedIndex, this.$mode, (Composer) composer, (Integer) changed);
    }
}
