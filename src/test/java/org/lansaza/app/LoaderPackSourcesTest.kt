/*
 * Covers two sources of loader rows beyond the storage folder, and preview loading. The first test
 * feeds a featured list through the Firebase remote config defaults and installs a pack app whose
 * provider answers the lock screen action and whose APK zip carries a preset under assets. It then
 * polls the rows for featured sections and APK pack presets. The second test rewrites a storage
 * preset to hold a thumbnail and polls the bound card's image view; native graphics mode gives
 * Bitmap real PNG encoding and decoding.
 */
package org.lansaza.app

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.lansaza.lib.remoteconfig.RemoteConfig
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.app.LoaderTests.await
import org.lansaza.app.LoaderTests.rows
import org.lansaza.app.loader.R
import org.lansaza.lib.loader.LoaderPresetSettings
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.FeaturedPresetPack
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetEntrySection
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The loader lists the featured packs of the remote config and the presets of installed pack apps, and shows each preset's preview image. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoaderPackSourcesTest {

    /**
     * Undoes the first test's setup: clears the featured default, deletes each FirebaseApp
     * registered for the application and resets the saved tab, so the next test starts from the
     * explore tab with no featured list.
     */
    @After
    fun reset() = runBlocking {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("featured_klck" to ""))
        FirebaseApp.getApps(RuntimeEnvironment.getApplication()).forEach { it.delete() }
        LoaderPresetSettings.getInstance(RuntimeEnvironment.getApplication())
            .putValue(LoaderPresetSettings.lastFilterKey, "explore")
    }

    /**
     * Goes through startForResult, which checks that the manifest resolves the action to
     * LoaderActivity and sets a calling activity.
     */
    private fun startLoader() = LoaderTests.startForResult(LoaderActivity::class.java, Intent("org.lansaza.APP_LOADER")
        .putExtra("kustom.loader.extra.PRESET_EXTENSION", "klck").putExtra("kustom.extra.SPACE_ID", "lockscreen_0"))

    @Test
    fun featuredPacksAndInstalledPackAppsAreListed() {
        val app = RuntimeEnvironment.getApplication()
        // The app's remote config (on from its Firebase setup, its own defaults set) serves this featured list
        RemoteConfig.getInstance(app)
        // The featured_klck default holds a JSON object whose items each give a pkg, a title and a
        // url; the test expects that title to come back as the featured pack's title.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("featured_klck" to
            """{"items": [{"pkg": "org.example.featured", "title": "Neon pack", "url": "https://example.org/neon"}]}"""))
        // An installed pack app: its provider answers the lock screen action, its assets hold a preset
        val apk = File(app.cacheDir, "pack.apk")
        // The pack APK is a plain zip whose only entry is a preset under assets/lockscreens, made
        // by writing a preset into the cache and copying its bytes.
        ZipOutputStream(apk.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("assets/lockscreens/neon.klck"))
            zip.write(LoaderTests.writePreset(File(app.cacheDir, "neon.klck").path, "Neon").readBytes())
        }
        val provider = ProviderInfo().apply { authority = "org.example.pack.presets"; packageName = "org.example.pack"; name = "org.example.pack.Presets" }
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = provider.packageName
            // sourceDir and publicSourceDir both point at the zip, so the package's files resolve
            // to that archive.
            applicationInfo = ApplicationInfo().apply { packageName = provider.packageName; sourceDir = apk.path; publicSourceDir = apk.path }
        })
        pm.addOrUpdateProvider(provider)
        pm.addIntentFilterForProvider(ComponentName(provider.packageName, provider.name), IntentFilter("org.lansaza.provider.LOCKSCREENS"))

        val list = startLoader().findViewById<RecyclerView>(R.id.listview)
        // Featured packs sit inside PresetEntrySection rows rather than at the top level, hence
        // the flatMap over each section's entries.
        val featured = { rows(list).filterIsInstance<PresetEntrySection>().flatMap { it.entries }.filterIsInstance<FeaturedPresetPack>() }
        // Presets from the installed pack are told apart from storage presets by their pack being
        // an APKPresetPack.
        val packPresets = { rows(list).filterIsInstance<PresetEntry>().filter { it.getPack() is APKPresetPack } }

        await { featured().isNotEmpty() && packPresets().any { it.getTitle(app) == "Neon" } }
        assertEquals("Neon pack", featured().first().getTitle(app))
        // single() requires exactly one pack preset; its url uses the provider's authority and the
        // asset path without the assets prefix.
        assertEquals("kfile://org.example.pack.presets/lockscreens/neon.klck", packPresets().single().getUrl().toString())
    }

    @Test
    fun presetPreviewLoadsFromItsArchive() {
        LoaderTests.pickStorage()
        val preset = LoaderTests.writePreset("lockscreens/clock.klck", "Clock")
        // A 40 by 60 ARGB bitmap compressed as PNG at quality 100; the bytes are PNG even though
        // the entry name ends in .jpg.
        val thumb = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // outputStream truncates the archive that writePreset made, so the new zip holds only
        // preset.json and the thumbnail.
        ZipOutputStream(preset.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("preset.json"))
            zip.write("{\"preset_info\": {\"title\": \"Clock\"}}".toByteArray())
            zip.putNextEntry(ZipEntry("preset_thumb_portrait.jpg"))
            zip.write(thumb.toByteArray())
        }
        val list = startLoader().findViewById<RecyclerView>(R.id.listview)
        // Reads the image view of the first preset row's bound holder, or null while that row has
        // no holder yet.
        val preview = {
            val row = rows(list).indexOfFirst { it is PresetEntry }
            list.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<ImageView>(R.id.card_entry_preview)?.drawable
        }

        // Polls until the card shows a BitmapDrawable, meaning the decoded thumbnail has been set.
        await { preview() is BitmapDrawable }
        // The 40 x 60 thumbnail, fitted to the card
        (preview() as BitmapDrawable).bitmap.let { assertEquals(60 * it.width, 40 * it.height) }
    }
}
