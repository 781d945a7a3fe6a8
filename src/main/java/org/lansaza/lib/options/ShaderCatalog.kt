package org.lansaza.lib.options

/**
 * The AGSL program of each [ShaderDef]. Every program samples "uniform shader content" and
 * declares the uniforms that app/shader's applyUniforms sets for its def: coordScale, intensity
 * and resolution always; param1, param2, scroll and the colour channels where the def has them.
 */
object ShaderCatalog {

    private const val HEADER = """
        uniform shader content;
        uniform float2 resolution;
        uniform float coordScale;
        uniform float intensity;
    """

    /** Lines tinted with color1, spaced by param1 (0-100: 2 to 12 px), moving with scroll. */
    private const val LINES = HEADER + """
        uniform float param1;
        uniform float scroll;
        uniform float color1r;
        uniform float color1g;
        uniform float color1b;
        uniform float color1a;

        half4 lines(float2 coord, float fade) {
            half4 c = content.eval(coord);
            float2 p = coord * coordScale;
            float spacing = 2.0 + clamp(param1, 0.0, 100.0) * 0.1;
            float line = step(0.5, fract((p.y + scroll * 20.0) / spacing));
            half4 tint = half4(color1r, color1g, color1b, 1.0) * c.a;
            return mix(c, tint, clamp(intensity, 0.0, 1.0) * color1a * line * fade);
        }
    """

    private const val SCANLINE = LINES + """
        half4 main(float2 coord) {
            return lines(coord, 1.0);
        }
    """

    /** param2 (0-100) is how much the lines fade out towards the bottom. */
    private const val SCANLINE_FADE = LINES + """
        uniform float param2;

        half4 main(float2 coord) {
            float y = clamp(coord.y * coordScale / max(resolution.y, 1.0), 0.0, 1.0);
            return lines(coord, 1.0 - y * clamp(param2, 0.0, 100.0) * 0.01);
        }
    """

    private const val PASS_THROUGH = HEADER + """
        half4 main(float2 coord) {
            return content.eval(coord);
        }
    """

    @JvmStatic
    fun sourceFor(def: ShaderDef): String = when (def) {
        ShaderDef.NONE -> PASS_THROUGH
        ShaderDef.SCANLINE -> SCANLINE
        ShaderDef.SCANLINE_FADE -> SCANLINE_FADE
    }
}
