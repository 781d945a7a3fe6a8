/*
 * Stateless view factory callback: casts its argument to Context and returns
 * BitmapCropUIKt.createView for it.
 */
package org.lansaza.lib.bitmapcrop.ui;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class ContextLambda implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object context) {
        return BitmapCropUIKt.createView((Context) context);
    }
}
