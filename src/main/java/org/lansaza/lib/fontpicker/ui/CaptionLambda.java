package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function2;

/**
 * Has no fields; forwards the composer arguments to the singletons' previewFontPicker and returns its
 * result.
 */
public final class CaptionLambda implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return FontGroupsListUiComposableSingletons.INSTANCE.getPreviewFontPicker().invoke((androidx.compose.runtime.Composer) composer, (Integer) changed);
    }
}
