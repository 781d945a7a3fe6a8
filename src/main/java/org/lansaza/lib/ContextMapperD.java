/*
 * Function adapter that casts its input to Context and returns ContentManager.invokeLoadRemote for
 * the stored owner.
 */
package org.lansaza.lib;

import android.content.Context;

public final class ContextMapperD implements t9.o_2 {
    public final ContentManager owner;

    public ContextMapperD(ContentManager owner) {
        this.owner = owner;
    }

    @Override
    public final Object apply(Object o) {
        return ContentManager.invokeLoadRemote(owner, (Context) o);
    }
}
