package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function2;

/**
 * Has no fields; forwards the composer arguments to the singletons' previewFontList and returns its result.
 */
public final class ButtonLabelLambda implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return FontGroupsListUiComposableSingletons.INSTANCE.getPreviewFontList().invoke((androidx.compose.runtime.Composer) composer, (Integer) changed);
    }
}
