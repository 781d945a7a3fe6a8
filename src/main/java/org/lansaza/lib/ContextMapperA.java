/*
 * Function adapter that casts its input to Context and returns ContentManager.invokeLoadLocal for
 * the stored owner.
 */
package org.lansaza.lib;

import android.content.Context;

public final class ContextMapperA implements t9.o_2 {
    public final ContentManager owner;

    public ContextMapperA(ContentManager owner) {
        this.owner = owner;
    }

    @Override
    public final Object apply(Object o) {
        return ContentManager.invokeLoadLocal(owner, (Context) o);
    }
}
