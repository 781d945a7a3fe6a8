/*
 * Binds a PermissionRequirement and a Context into a Kotlin Function1. Each String it receives is
 * passed, together with both of them, to PermissionRequirement.check$lambda$2, and that call's
 * result is returned.
 */
package org.lansaza.lib.preset.validation;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class PermissionCheckFunction implements Function1 {
    public final PermissionRequirement requirement;
    public final Context context;

    public PermissionCheckFunction(final PermissionRequirement requirement, final Context context) {
        this.requirement = requirement;
        this.context = context;
    }

    @Override
    public final Object invoke(final Object o) {
        return PermissionRequirement.check$lambda$2(this.requirement, this.context, (String) o);
    }
}
