/*
 * Stateless function that casts its argument to Intent and returns the result of adding the
 * force-show extra.
 */
package org.lansaza.lib.editor;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

public final class IntentTransformer implements Function1 {

    @Override
    public final Object invoke(Object obj) {
        return BaseDrawerActivity.addForceShowExtra((Intent) obj);
    }
}
