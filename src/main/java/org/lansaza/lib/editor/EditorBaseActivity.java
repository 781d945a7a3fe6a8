/*
 * Abstract base for editor activities acting as navigation hosts, exposing the variant
 * configuration obtained from BuildEnv.getAppVariant2().
 */
package org.lansaza.lib.editor;

import org.jetbrains.annotations.NotNull;
import org.lansaza.app.BaseActivity;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.variants.VariantConfig;
import navigation.NavigationHost;

public abstract class EditorBaseActivity extends BaseActivity implements NavigationHost {
    @NotNull
    public VariantConfig getVariantConfig() {
        return BuildEnv.getAppVariant2().getConfig();
    }
}
