/*
 * Binds a LicenseListener to an untyped Kotlin Function2, so that calling invoke runs the static
 * LicenseListener.checkRequirements for that listener.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class RequirementSetEInvoker3 implements Function2 {
    public final LicenseListener owner;

    public RequirementSetEInvoker3(LicenseListener licenseListener) {
        this.owner = licenseListener;
    }

    @Override
    public final Object invoke(Object context, Object requirements) {
        // Both arguments are cast without checks, so wrong types fail here with
        // ClassCastException, while nulls pass through.
        return LicenseListener.checkRequirements(this.owner, (Context) context, (ValidationRequirementSet) requirements);
    }
}
