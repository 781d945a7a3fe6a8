/*
 * Gives editor activities a default getVariant that reads the preset variant from the BuildEnv
 * singleton on every call.
 */
package org.lansaza.lib.editor;

import org.jetbrains.annotations.NotNull;
import org.lansaza.app.BaseAppActivity;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.variants.PresetVariant;

public abstract class BaseVariantEditorActivity extends BaseAppActivity implements uc.b_2 {
    @NotNull
    public PresetVariant getVariant() {
        return BuildEnv.getInstance().getVariant();
    }
}
