/*
 * A one-argument function that receives a c1_2 list scope and calls FontPickerUiKt.fontRow with
 * the stored group, modifier, name, provider and click callback followed by that scope.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.fontpicker.model.FontGroup;
import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontRowLambda implements Function1 {
    public final FontGroup font;

    public final androidx.compose.ui.d0_2 modifier;

    public final String fontName;

    public final FontProvider fontProvider;

    public final Function1 onClick;

    public FontRowLambda(FontGroup font, androidx.compose.ui.d0_2 modifier, String fontName, FontProvider fontProvider, Function1 onClick) {
        this.font = font;
        this.modifier = modifier;
        this.fontName = fontName;
        this.fontProvider = fontProvider;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object listScope) {
        // It takes no composer or changed argument; the only per-call input is listScope, which
        // must be a c1_2 or the cast throws ClassCastException.
        return FontPickerUiKt.fontRow(this.font, this.modifier, this.fontName, this.fontProvider, this.onClick, (androidx.compose.foundation.lazy.c1_2) listScope);
    }
}
