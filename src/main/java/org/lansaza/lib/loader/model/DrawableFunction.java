/*
 * Callback that receives a Drawable for one DataRecord and passes it, with the owning
 * DrawableHandler and that record, to DrawableHandler.handleDrawableLoaded, returning that call's
 * result. A non-Drawable argument throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import android.graphics.drawable.Drawable;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.DataRecord;

public final class DrawableFunction implements Function1 {
    public final DataRecord item;
    public final DrawableHandler owner;

    public DrawableFunction(DrawableHandler owner, DataRecord item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final Object invoke(Object drawable) {
        return DrawableHandler.handleDrawableLoaded(this.owner, this.item, (Drawable) drawable);
    }
}
