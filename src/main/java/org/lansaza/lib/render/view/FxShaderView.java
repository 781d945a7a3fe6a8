package org.lansaza.lib.render.view;

import org.lansaza.lib.options.ShaderDef;

/**
 * A module view that can draw itself through a shader effect.
 */
public interface FxShaderView {

    /**
     * @return the shader effect in use, ShaderDef.NONE when there is none
     */
    ShaderDef getFxShaderDef();
}
