/*
 * Supplies ButtonComposables.defaultDialogAction() on every invoke, returned as a plain Object.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class DialogDefaultLambda implements Function0 {

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ButtonComposables.defaultDialogAction();
    }
}
