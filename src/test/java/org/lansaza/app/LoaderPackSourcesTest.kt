package org.lansaza.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.ByteArrayOutputStream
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
import org.lansaza.lib.loader.data.FeaturedPresetPack
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetEntrySection
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** J77: the loader lists the featured packs of the remote config and shows each preset's preview image. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoaderPackSourcesTest {

    @After
    fun reset() = runBlocking {
        FirebaseApp.getApps(RuntimeEnvironment.getApplication()).forEach { it.delete() }
        LoaderPresetSettings.getInstance(RuntimeEnvironment.getApplication())
            .putValue(LoaderPresetSettings.lastFilterKey, "explore")
    }

    private fun startLoader() = LoaderTests.startForResult(LoaderActivity::class.java, Intent("org.lansaza.APP_LOADER")
        .putExtra("kustom.loader.extra.PRESET_EXTENSION", "klck").putExtra("kustom.extra.SPACE_ID", "lockscreen_0"))

    @Test
    fun featuredPacksOfTheRemoteConfigAreListed() {
        // The remote config is on (as with the app's Firebase setup) and serves this featured list
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), FirebaseOptions.Builder()
            .setApplicationId("1:1:android:1").setApiKey("test").setProjectId("test").build())
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("featured_klck" to
            """{"items": [{"pkg": "org.example.featured", "title": "Neon pack", "url": "https://example.org/neon"}]}"""))
        val list = startLoader().findViewById<RecyclerView>(R.id.listview)
        val featured = { rows(list).filterIsInstance<PresetEntrySection>().flatMap { it.entries }.filterIsInstance<FeaturedPresetPack>() }

        await { featured().isNotEmpty() }
        assertEquals("Neon pack", featured().first().getTitle(list.context))
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("featured_klck" to ""))
    }

    @Test
    fun presetPreviewLoadsFromItsArchive() {
        val preset = LoaderTests.writePreset("lockscreens/clock.klck", "Clock")
        val thumb = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ZipOutputStream(preset.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("preset.json"))
            zip.write("{\"preset_info\": {\"title\": \"Clock\"}}".toByteArray())
            zip.putNextEntry(ZipEntry("preset_thumb_portrait.jpg"))
            zip.write(thumb.toByteArray())
        }
        val list = startLoader().findViewById<RecyclerView>(R.id.listview)
        val preview = {
            val row = rows(list).indexOfFirst { it is PresetEntry }
            list.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<ImageView>(R.id.card_entry_preview)?.drawable
        }

        await { preview() is BitmapDrawable }
        // The 40 x 60 thumbnail, fitted to the card
        (preview() as BitmapDrawable).bitmap.let { assertEquals(60 * it.width, 40 * it.height) }
    }
}
