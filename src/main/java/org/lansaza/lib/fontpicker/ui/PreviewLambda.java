/*
 * Two-argument callable with no fields, so every instance behaves the same: it casts its arguments
 * to Composer and Integer and delegates to FontGroupsListUiComposableSingletons.composeSampleText.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class PreviewLambda implements Function2 {

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return FontGroupsListUiComposableSingletons.composeSampleText((Composer) composer, (Integer) changed);
    }
}
