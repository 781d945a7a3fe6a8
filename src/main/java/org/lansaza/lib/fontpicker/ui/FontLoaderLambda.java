/*
 * Defers the loadFont call: it stores an onLoaded callback and a FontFilterGroup, and calls
 * FontPickerUiKt.loadFont with them only when invoked with no arguments.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.lansaza.lib.fontpicker.model.FontFilterGroup;

public final class FontLoaderLambda implements Function0 {
    public final Function1 onLoaded;

    public final FontFilterGroup fontModel;

    public FontLoaderLambda(Function1 onLoaded, FontFilterGroup fontModel) {
        this.onLoaded = onLoaded;
        this.fontModel = fontModel;
    }

    @Override
    public final Object invoke() {
        return FontPickerUiKt.loadFont(this.onLoaded, this.fontModel);
    }
}
