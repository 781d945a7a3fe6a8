/*
 * Displays a preset pack's header inside a card and fills it in bindPack. It sets the title and
 * description, falling back to an item count, shows the author when one is present, and loads the
 * icon with Glide. It shows the rate and uninstall buttons only for an APKPresetPack whose
 * packageName differs from the app's own. Assigning onPresetPackRate or onPresetPackUninstall
 * installs a click listener that reads presetPack at click time. Those listeners therefore act on
 * the last bound pack, and they do nothing before bindPack or for packs that are not APK packs.
 */
package org.lansaza.lib.loader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import resources.R
import org.lansaza.lib.extensions.logger
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.PresetPack

class LoaderPresetPackCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LoaderCard(context, attrs, defStyleAttr) {

    private var presetPack: PresetPack? = null
    /**
     * The base init runs first and calls the overridden setters below, and then these initializers
     * set both values to true, so a new card starts with hasNoMargin and isFullSpan true whatever
     * the XML says.
     */
    private var hasNoMargin2 = true
    private var fullSpan2 = true

    override fun onReset() {
    }

    /**
     * Both overrides keep their value in this class's own fields and do not use the base class's
     * storage.
     */
    override var hasNoMargin: Boolean
        get() = hasNoMargin2
        set(value) {
            hasNoMargin2 = value
        }

    override var isFullSpan: Boolean
        get() = fullSpan2
        set(value) {
            fullSpan2 = value
        }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(
            R.layout.k_loader_card_preset_pack_header,
            this
        )
    }

    fun bindPack(pack: PresetPack) {
        presetPack = pack
        findViewById<AppCompatTextView>(R.id.pack_title).text =
            pack.getSummary(context)

        // A blank or null description falls back to the item_count string; for example, a pack
        // with 5 entries shows that string formatted with 5.
        findViewById<AppCompatTextView>(R.id.pack_description).text =
            pack.getDescription(context).nullIfBlank()
                ?: context.getString(R.string.item_count, pack.entries.size)

        // A blank or null name hides the author view with GONE, so it takes no space in the
        // layout.
        pack.getName(context).nullIfBlank()?.let {
            findViewById<AppCompatTextView>(R.id.pack_author).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.pack_author).text = it
        } ?: run {
            findViewById<AppCompatTextView>(R.id.pack_author).visibility = View.GONE
        }

        val imgUri = pack.getImageUrl(context)
        // The trace message is built here but not written anywhere
        logger()
        "Loading $imgUri"
        Glide.with(this)
            .load(imgUri)
            .into(findViewById<AppCompatImageView>(R.id.pack_icon))

        // presetPack was just assigned, so the fallback to false is reached only through the null
        // branch; any pack that is not an APKPresetPack also gives false.
        val isAnotherPack = presetPack?.let {
            it is APKPresetPack && it.packageName != context.packageName
        } ?: false

        if (isAnotherPack) {
            findViewById<MaterialButton>(R.id.pack_rate).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.pack_uninstall).visibility = View.VISIBLE
        } else {
            findViewById<MaterialButton>(R.id.pack_rate).visibility = View.GONE
            findViewById<MaterialButton>(R.id.pack_uninstall).visibility = View.GONE
        }
    }

    var onPresetPackRate: ((APKPresetPack) -> Unit)? = null
        set(value) {
            field = value
            // The listener captures value, so assigning null still installs a listener, and that
            // listener does nothing when clicked.
            findViewById<MaterialButton>(R.id.pack_rate).setOnClickListener {
                (presetPack as? APKPresetPack)?.let {
                    value?.invoke(it)
                }
            }
        }

    var onPresetPackUninstall: ((APKPresetPack) -> Unit)? = null
        set(value) {
            field = value
            findViewById<MaterialButton>(R.id.pack_uninstall).setOnClickListener {
                (presetPack as? APKPresetPack)?.let {
                    value?.invoke(it)
                }
            }
        }

}
