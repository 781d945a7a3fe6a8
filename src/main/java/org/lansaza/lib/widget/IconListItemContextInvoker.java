/*
 * Wraps the Context given at construction as a Kotlin no-argument function that returns whatever
 * IconListItem.createFromContext returns for it.
 */
package org.lansaza.lib.widget;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class IconListItemContextInvoker implements Function0 {
    public final Context context;

    public IconListItemContextInvoker(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return IconListItem.createFromContext(this.context);
    }
}
