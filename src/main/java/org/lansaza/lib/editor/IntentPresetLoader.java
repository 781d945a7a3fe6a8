/*
 * Function adapter that passes an Intent to the drawer activity's helper for adding data and space
 * extras and returns whatever that helper returns. A non-Intent argument fails the cast.
 */
package org.lansaza.lib.editor;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

public final class IntentPresetLoader implements Function1 {
    public final BaseDrawerActivity activity;

    public IntentPresetLoader(BaseDrawerActivity baseDrawerActivity) {
        this.activity = baseDrawerActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        Object addDataAndSpaceExtras;
        addDataAndSpaceExtras = BaseDrawerActivity.addDataAndSpaceExtras(this.activity, (Intent) obj);
        return addDataAndSpaceExtras;
    }
}
