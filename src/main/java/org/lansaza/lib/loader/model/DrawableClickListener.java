/*
 * Click listener that captures a Function1 callback and one DataRecord at construction. Each click
 * hands both, plus the clicked view, to the static DrawableHandler.handleDrawableClick. The
 * listener keeps no other state.
 */
package org.lansaza.lib.loader.model;

import android.view.View;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.DataRecord;

public final class DrawableClickListener implements View.OnClickListener {
    public final Function1 callback;
    public final DataRecord item;

    public DrawableClickListener(Function1 callback, DataRecord item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        DrawableHandler.handleDrawableClick(this.callback, this.item, it);
    }
}
