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
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.app.loader.R
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.model.LoaderAdapter
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J77: the loader, started by its action for a space, lists the presets in storage and returns the chosen one. */
@RunWith(RobolectricTestRunner::class)
class LoaderActivityTest {

    private fun writePreset(folder: String, name: String, title: String): File {
        val file = File(Environment.getExternalStorageDirectory(), "Kustom/$folder/$name")
        file.parentFile!!.mkdirs()
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("preset.json"))
            zip.write("{\"preset_info\": {\"title\": \"$title\"}, \"preset_root\": {}}".toByteArray())
            zip.closeEntry()
        }
        return file
    }

    private fun awaitRows(list: RecyclerView, done: (LoaderAdapter) -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val adapter = list.adapter as? LoaderAdapter
            if (adapter != null && done(adapter)) return
            Thread.sleep(20)
        }
        throw AssertionError("rows: ${(list.adapter as? LoaderAdapter)?.items}")
    }

    @Test
    fun listsThePresetsInStorageAndReturnsTheChosenOne() {
        val preset = writePreset("lockscreens", "clock.klck", "Clock")
        writePreset("widgets", "other.kwgt", "Other")
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("org.lansaza.APP_LOADER").setPackage(app.packageName)
            .putExtra("kustom.loader.extra.PRESET_EXTENSION", "klck")
            .putExtra("kustom.extra.SPACE_ID", "lockscreen_0")
        assertEquals(LoaderActivity::class.java.name,
            app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val controller = Robolectric.buildActivity(LoaderActivity::class.java, intent)
        shadowOf(controller.get()).setCallingActivity(ComponentName(app, "org.lansaza.Caller"))
        val activity = controller.setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listview)

        awaitRows(list) { adapter -> adapter.items.any { it is PresetEntry } }
        val adapter = list.adapter as LoaderAdapter
        val presets = adapter.items.filterIsInstance<PresetEntry>()
        assertEquals(listOf(Uri.fromFile(preset)), presets.map { it.getUrl() })
        awaitRows(list) { presets[0].getTitle(activity) == "Clock" }

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(adapter.items.indexOf(presets[0]))!!.itemView.performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(Uri.fromFile(preset).toString(), result.getStringExtra("kustom.extra.PRESET_URI"))
        assertEquals("lockscreen_0", result.getStringExtra("kustom.extra.SPACE_ID"))
    }
}
