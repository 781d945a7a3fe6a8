/*
 * The supplier holds no state, so every instance behaves the same, and each call goes to the
 * shared RenderModuleSettingsWriter.INSTANCE rather than to a writer the supplier owns.
 */
package org.lansaza.lib.render;

import kotlin.jvm.functions.Function0;

/**
 * Returns RenderModuleSettingsWriter.createElementAdapter() on every invoke.
 */
public final class RenderModuleSettingsSupplier implements Function0 {
    public /* synthetic */ RenderModuleSettingsSupplier() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return RenderModuleSettingsWriter.INSTANCE.createElementAdapter();
    }
}
