package org.lansaza.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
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
import org.lansaza.lib.loader.data.ListEntry
import org.lansaza.lib.loader.model.LoaderAdapter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared steps of the loader screen tests. */
object LoaderTests {

    /** A preset archive with the given title at Kustom/[path] of the external storage (or at [path] when absolute). */
    fun writePreset(path: String, title: String): File {
        val file = if (path.startsWith("/")) File(path) else File(Environment.getExternalStorageDirectory(), "Kustom/$path")
        file.parentFile!!.mkdirs()
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("preset.json"))
            zip.write("{\"preset_info\": {\"title\": \"$title\"}}".toByteArray())
            zip.closeEntry()
        }
        return file
    }

    /** Starts the activity that answers [intent] (checked through the manifest) as if for a result. */
    fun <T : Activity> startForResult(type: Class<T>, intent: Intent): T {
        val app = RuntimeEnvironment.getApplication()
        intent.setPackage(app.packageName)
        assertEquals(type.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val controller = Robolectric.buildActivity(type, intent)
        shadowOf(controller.get()).setCallingActivity(ComponentName(app, "org.lansaza.Caller"))
        return controller.setup().get()
    }

    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    fun rows(list: RecyclerView): List<ListEntry> = (list.adapter as? LoaderAdapter)?.items ?: emptyList()

    /** Lays the list out and clicks the row of [entry]. */
    fun click(list: RecyclerView, entry: ListEntry) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(rows(list).indexOf(entry))!!.itemView.performClick()
    }
}
