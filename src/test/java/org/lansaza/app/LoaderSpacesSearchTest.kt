package org.lansaza.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.app.loader.R
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.model.LoaderAdapter
import org.lansaza.lib.widget.DebouncedEditText
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J78: the spaces screen returns the device's one space; the search screen narrows the presets to the typed text. */
@RunWith(RobolectricTestRunner::class)
class LoaderSpacesSearchTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    private fun writePreset(name: String, title: String): File {
        val file = File(Environment.getExternalStorageDirectory(), "Kustom/lockscreens/$name")
        file.parentFile!!.mkdirs()
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("preset.json"))
            zip.write("{\"preset_info\": {\"title\": \"$title\"}}".toByteArray())
            zip.closeEntry()
        }
        return file
    }

    @Test
    fun spacesScreenReturnsTheOnlySpace() {
        val intent = Intent("org.lansaza.APP_LOADER_SPACES").setPackage(app.packageName)
        assertEquals(LoaderSpacesActivity::class.java.name,
            app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val controller = Robolectric.buildActivity(LoaderSpacesActivity::class.java, intent)
        shadowOf(controller.get()).setCallingActivity(ComponentName(app, "org.lansaza.Caller"))
        val activity = controller.setup().get()

        await { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("lockscreen_0", shadowOf(activity).resultIntent.getStringExtra("kustom.extra.SPACE_ID"))
    }

    @Test
    fun searchListsOnlyMatchingPresetsAndReturnsTheChosenOne() {
        val clock = writePreset("clock.klck", "Big Clock")
        writePreset("weather.klck", "Weather")
        val intent = Intent("org.lansaza.APP_LOADER_SEARCH").setPackage(app.packageName)
            .putExtra("kustom.loader.extra.PRESET_EXTENSION", "klck")
            .putExtra("kustom.extra.SPACE_ID", "lockscreen_0")
        assertEquals(LoaderSearchActivity::class.java.name,
            app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val controller = Robolectric.buildActivity(LoaderSearchActivity::class.java, intent)
        shadowOf(controller.get()).setCallingActivity(ComponentName(app, "org.lansaza.Caller"))
        val activity = controller.setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        val presets = { (list.adapter as LoaderAdapter).items.filterIsInstance<PresetEntry>() }
        await { presets().size == 2 && presets().all { it.getTitle(activity) != it.getUrl().lastPathSegment!!.substringBefore('.') } }

        activity.findViewById<DebouncedEditText>(R.id.loader_search).inputText = "clock"
        await { presets().map { it.getUrl() } == listOf(Uri.fromFile(clock)) }

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val adapter = list.adapter as LoaderAdapter
        list.findViewHolderForAdapterPosition(adapter.items.indexOf(presets()[0]))!!.itemView.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(Uri.fromFile(clock).toString(),
            shadowOf(activity).resultIntent.getStringExtra("kustom.extra.PRESET_URI"))
    }
}
