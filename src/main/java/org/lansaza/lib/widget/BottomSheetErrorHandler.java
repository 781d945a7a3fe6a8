/*
 * Adapts a Kotlin one-argument function to AdvancedBottomSheetBehavior.handleError by casting its
 * argument to Throwable.
 */
package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function1;

public final class BottomSheetErrorHandler implements Function1 {

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return AdvancedBottomSheetBehavior.handleError((Throwable) obj);
    }
}
