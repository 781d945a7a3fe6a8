/*
 * Supplies KustomTheme2.defaultAppTypography() on every invoke, returned as a plain Object.
 */
package org.lansaza.lib.theme;

import kotlin.jvm.functions.Function0;

public final class TypographySupplierLambda implements Function0 {

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return KustomTheme2.defaultAppTypography();
    }
}
