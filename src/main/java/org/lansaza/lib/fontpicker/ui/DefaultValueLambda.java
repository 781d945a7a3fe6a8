/*
 * A no-argument function that returns the result of composeEmptyAction on each call.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function0;

public final class DefaultValueLambda implements Function0 {
    @Override
    public final Object invoke() {
        return FontGroupsListUiComposableSingletons.composeEmptyAction();
    }
}
