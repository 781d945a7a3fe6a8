/*
 * Provides a preference row whose value is an image reference. Tapping it opens the bitmap picker
 * dialog, and the edit and crop buttons open that picker in other targets. setMode picks the
 * default target and hides the edit and crop buttons for any mode other than BITMAP. invalidate
 * enables those buttons only when the stored value is a KFile string. The global button limits the
 * choice to BITMAP globals.
 */
package org.lansaza.lib.editor.preference

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import org.lansaza.config.ThemeDefaults
import org.lansaza.lib.AppResources.IdRes
import org.lansaza.lib.AppResources.LayoutIds
import org.lansaza.lib.AppResources.StringIds
import org.lansaza.lib.KFile
import org.lansaza.lib.editor.settings.BasePrefFragment
import org.lansaza.lib.options.BitmapMode
import org.lansaza.lib.options.GlobalType

@SuppressLint("ViewConstructor")
class BitmapPreference(bpl: BasePrefFragment, key: String) : BasePreference<BitmapPreference>(bpl, key) {
    private val valueText: TextView = findViewById(IdRes.value)
    private val editButton: ImageView = findViewById(IdRes.action_edit)
    private val cropButton: ImageView = findViewById(IdRes.action_crop)
    private var mode: BitmapMode = BitmapMode.BITMAP

    /**
     * The raw stored string is returned as-is; invalidate overwrites the value text with a fixed
     * description anyway.
     */
    override fun getDisplayValue(): CharSequence = stringValue

    override fun isValueEditable(): Boolean = true

    override fun getFormulaTip(): String = resources.getString(StringIds.editor_text_formula_return_bitmap)

    override fun isClearable(): Boolean = true

    init {
        editButton.setOnClickListener(this)
        cropButton.setOnClickListener(this)
        setViewIcon(IdRes.action_edit, CommunityMaterial.Icon.cmd_auto_fix)
        setViewIcon(IdRes.action_crop, CommunityMaterial.Icon.cmd_crop_rotate)
    }

    fun setMode(mode: BitmapMode): BitmapPreference {
        this.mode = mode
        // Edit and crop only apply to plain bitmaps, so VECTOR and MOVIE modes hide both buttons.
        editButton.visibility = if (this.mode == BitmapMode.BITMAP) View.VISIBLE else View.GONE
        cropButton.visibility = if (this.mode == BitmapMode.BITMAP) View.VISIBLE else View.GONE
        return this
    }

    override fun createView(context: Context): View {
        return View.inflate(context, LayoutIds.kw_preference_bitmap_picker, null)
    }

    override fun invalidate() {
        val res = resources
        valueText.text = res.getString(StringIds.editor_settings_wallpaper_bitmap_pick_desc)
        // Edit and crop need an existing file to work on, so they stay disabled until the value is
        // a KFile string.
        val hasFile = KFile.isKfileString(stringValue)
        setViewEnabled(IdRes.action_edit, hasFile)
        setViewEnabled(IdRes.action_crop, hasFile)
        super.invalidate()
    }

    override fun onValueClick(id: Int) {
        val bundle = Bundle()
        bundle.putString("kustom.extra.SPACE_ID", kContext.fileManager?.spaceId.toString())
        // The button that was clicked wins over the mode: crop always opens the Crop target. A tap
        // anywhere else opens Vector for VECTOR, Movie for MOVIE, and Bitmap for every other mode.
        val target = when (id) {
            IdRes.action_edit -> ThemeDefaults.Picker.Editor.Image.Target.Edit.value
            IdRes.action_crop -> ThemeDefaults.Picker.Editor.Image.Target.Crop.value
            else -> when (mode) {
                BitmapMode.VECTOR -> ThemeDefaults.Picker.Editor.Image.Target.Vector.value
                BitmapMode.MOVIE -> ThemeDefaults.Picker.Editor.Image.Target.Movie.value
                else -> ThemeDefaults.Picker.Editor.Image.Target.Bitmap.value
            }
        }
        bundle.putString("org.lansaza.extra.BITMAP_PICKER_MODE", target)

        // The current file path is passed only when the value is a KFile string and resolves to a
        // local file; otherwise the picker opens with no file.
        if (KFile.isKfileString(stringValue)) {
            val kFile = KFile.Builder(stringValue).build()
            val file = kFile.getLocalFile(context)
            if (file != null) {
                bundle.putString("org.lansaza.extra.BITMAP_PICKER_FILE_PATH", file.absolutePath)
            }
        }

        openEditor("org.lansaza.DIALOG_BITMAP_PICKER", bundle)
    }

    override fun onGlobalClick() {
        showGlobalPicker(GlobalType.BITMAP)
    }

}
