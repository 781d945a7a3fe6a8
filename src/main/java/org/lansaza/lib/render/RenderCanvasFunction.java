/*
 * Wraps a drawing step as a Function1. invoke casts its argument to an Android Canvas and passes
 * it, together with the RenderModule and float captured at construction, to
 * RenderModule.scaleAndDraw, then returns that result.
 */
package org.lansaza.lib.render;

import android.graphics.Canvas;

import kotlin.jvm.functions.Function1;

public final class RenderCanvasFunction implements Function1 {
    public final /* synthetic */ RenderModule f$0;
    public final /* synthetic */ float f$1;

    public /* synthetic */ RenderCanvasFunction(RenderModule renderModule, float f) {
        this.f$0 = renderModule;
        this.f$1 = f;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return RenderModule.scaleAndDraw(this.f$0, this.f$1, (Canvas) obj);
    }
}
