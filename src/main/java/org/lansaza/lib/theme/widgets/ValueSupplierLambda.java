/*
 * Wraps a supplier Function0 and, on each invoke, returns WidgetComposables.valueSupplierValue
 * applied to that supplier.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ValueSupplierLambda implements Function0 {

    public final Function0 supplier;

    public ValueSupplierLambda(Function0 supplier) {
        this.supplier = supplier;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return WidgetComposables.valueSupplierValue(this.supplier);
    }
}
