package org.lansaza.lib.mcpcore

/** JPEG quality of a preview: 'low' (45) or 'high' (92); anything else, or none, is low. */
enum class PreviewQuality(private val jpegQuality: Int) {
    LOW(45),
    HIGH(92);

    fun toValue(): Int = jpegQuality
}

object QualityParser {
    fun parse(value: String?): PreviewQuality =
        if (value.equals("high", ignoreCase = true)) PreviewQuality.HIGH else PreviewQuality.LOW
}
