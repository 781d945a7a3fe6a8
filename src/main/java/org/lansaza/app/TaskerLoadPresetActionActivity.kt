/*
 * Lets a user configure a preset-loading plugin action and returns it to the calling host app. In
 * the widget variant, onCreate opens a space picker, and that picker's result stores widgetId and
 * then opens the preset loader. Other variants open the loader directly. The loader's result
 * stores presetName and presetUri and calls finish, which packs these fields into a bundle and a
 * short blurb for the host. Any other outcome finishes with RESULT_CANCELED.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import org.lansaza.app.loader.R
import org.lansaza.config.BuildEnv
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.config.variants.AppVariant
import org.lansaza.lib.KLog
import org.lansaza.lib.tasker.TaskerBundles

class TaskerLoadPresetActionActivity : KustomTaskerActionActivity() {

    override val subtitleResId = R.string.preset_from_storage

    /**
     * Stays empty until a preset is picked, and finish uses that emptiness to decide whether to
     * return a result.
     */
    private var presetName: String = ""
    private var presetUri: String = ""
    /**
     * Space number chosen in the widget variant; it stays 0 in other variants or when the picker
     * gives none.
     */
    private var widgetId: Int = 0

    override fun finish() {
        // A result is built only if the action isn't cancelled and both preset fields are set;
        // otherwise finish keeps whatever result was set earlier.
        if (!isCancelled && !TextUtils.isEmpty(presetName) && !TextUtils.isEmpty(presetUri)) {
            val intent = Intent()
            intent.putExtra(
                "com.twofortyfouram.locale.intent.extra.BUNDLE",
                TaskerBundles.createPresetBundle(applicationContext, presetUri, widgetId)
            )

            // For example, the name "clock.klwp" gives "Set: 'clock.klwp'", and in the widget
            // variant with space 3 this becomes "Set: 'clock.klwp' on widgetId: 3". If the first
            // text is already 50 characters long, the second truncate removes the whole suffix.
            var blurb = truncate("Set: '$presetName'")
            if (BuildEnv.getVariant() === AppVariant.widget) {
                blurb = truncate("$blurb on widgetId: $widgetId")
            }
            intent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb)

            setResult(Activity.RESULT_OK, intent)
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_loader_tasker_activity)
        if (BuildEnv.getVariant() == AppVariant.widget) {
            // Reset before picking, so a picker result without a space number leaves 0.
            widgetId = 0
            launchSpacesPicker()
        } else {
            launchLoader()
        }
    }

    private fun launchSpacesPicker() {
        val intent = Intent("org.lansaza.APP_LOADER_SPACES")
        // Restricts the implicit intent to this app's own package.
        intent.setPackage(getPackageName())
        startActivityForResult(intent, LOADER_SPACES_REQUEST)
    }

    private fun launchLoader() {
        startActivityForResult(
            LoaderActivity.newIntent(
                BuildEnv.getVariant().defaultPresetVariant,
                packageName
            ), PRESET_PICK_REQUEST
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PRESET_PICK_REQUEST && resultCode == RESULT_OK && data != null && data.hasExtra(
                "kustom.extra.PRESET_URI"
            )
        ) {
            // The last path segment of this URI becomes the preset name shown in the blurb.
            val uri: Uri? = Uri.parse(data.getStringExtra("kustom.extra.PRESET_URI"))
            KLog.d(TAG, "Picket preset: %s", uri)
            presetName = uri?.lastPathSegment ?: ""
            presetUri = uri!!.toString()
            finish()
        } else if (requestCode == LOADER_SPACES_REQUEST && resultCode == RESULT_OK && data != null) {
            // Falls back to 0 when the intent holds no space id, then chains straight into the
            // preset loader.
            widgetId = OnScreenSpaceId.fromIntent(data)?.spaceNumber ?: 0
            launchLoader()
        } else {
            // Covers every other outcome, such as backing out of either picker or an unknown
            // request code.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    companion object {
        private val TAG = KLog.makeLogTag(TaskerLoadPresetActionActivity::class.java)

        /**
         * The two distinct codes let onActivityResult tell the pickers apart.
         */
        private const val LOADER_SPACES_REQUEST = 34234
        private const val PRESET_PICK_REQUEST = 34235

        // Blurbs are cut to at most 50 characters
        fun truncate(message: String): String {
            var output = message
            // For example, a 60-character message keeps only its first 50 characters, while
            // messages of 50 or fewer pass through unchanged.
            if (output.length > 50) {
                output = output.substring(0, 50)
            }
            return output
        }
    }
}
