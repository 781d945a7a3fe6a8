/*
 * Kinds of global values, each localizable through EnumLocalizer and mapped to an icon, with
 * ANCHORMODE marked experimental.
 */
package org.lansaza.lib.options

import org.lansaza.lib.annotation.Experimental
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon
import org.lansaza.lib.utils.EnumLocalizer

enum class GlobalType: EnumLocalizer {
    COLOR,
    NUMBER,
    SWITCH,
    LIST,
    FONT,
    TEXT,
    BITMAP,
    FOLDER,
    @Experimental
    ANCHORMODE;

    /**
     * The when is exhaustive with no else branch, so a new constant will not compile until it is
     * given an icon here.
     */
    val icon: IIcon
        get() = when(this) {
            COLOR -> CommunityMaterial.Icon2.cmd_palette
            NUMBER -> CommunityMaterial.Icon2.cmd_sort_numeric
            SWITCH -> CommunityMaterial.Icon2.cmd_toggle_switch_off
            LIST -> CommunityMaterial.Icon.cmd_format_list_bulleted_type
            FONT   -> CommunityMaterial.Icon.cmd_format_font
            TEXT   -> CommunityMaterial.Icon.cmd_format_text
            BITMAP -> CommunityMaterial.Icon.cmd_file_image
            FOLDER -> CommunityMaterial.Icon.cmd_folder
            ANCHORMODE   -> CommunityMaterial.Icon2.cmd_magnet
        }

    /**
     * Only LIST and TEXT return true; every other type, including any new one, falls to false.
     */
    fun expressionSupported(): Boolean {
        return when( this ) {
            LIST,
            TEXT -> true
            else -> false
        }
    }
}
