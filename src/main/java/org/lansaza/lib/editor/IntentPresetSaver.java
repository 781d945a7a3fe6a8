/*
 * Function adapter that hands an Intent to the drawer activity's helper for adding the space extra
 * and returns its result. The argument must be an Intent.
 */
package org.lansaza.lib.editor;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

public final class IntentPresetSaver implements Function1 {
    public final BaseDrawerActivity activity;

    public IntentPresetSaver(BaseDrawerActivity baseDrawerActivity) {
        this.activity = baseDrawerActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        Object addSpaceExtra;
        addSpaceExtra = BaseDrawerActivity.addSpaceExtra(this.activity, (Intent) obj);
        return addSpaceExtra;
    }
}
