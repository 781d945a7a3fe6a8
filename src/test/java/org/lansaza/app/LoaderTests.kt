package org.lansaza.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Looper
import android.provider.DocumentsContract
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.lansaza.lib.loader.data.ListEntry
import org.lansaza.lib.loader.model.LoaderAdapter
import org.lansaza.lib.storagepicker.ui.StoragePickerTest.FolderProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared steps of the loader screen tests. */
object LoaderTests {

    /** The app's storage folder that [pickStorage] chose. */
    private var storage: File? = null

    /**
     * Chooses the folder "root" of a documents provider as the app's storage through the storage
     * picker, as a person does; returns the storage folder on disk (root/Kustom).
     */
    fun pickStorage(): File {
        val app = RuntimeEnvironment.getApplication()
        FolderProvider.base = Files.createTempDirectory("docs").toFile()
        storage = File(FolderProvider.base, "root/Kustom").apply { mkdirs() }
        Robolectric.setupContentProvider(FolderProvider::class.java, "org.lansaza.test.documents")
        // installed as a documents provider, as the system's storage is
        val provider = ProviderInfo().apply { authority = "org.lansaza.test.documents"; packageName = app.packageName; name = FolderProvider::class.java.name }
        shadowOf(app.packageManager).addOrUpdateProvider(provider)
        shadowOf(app.packageManager).addIntentFilterForProvider(ComponentName(app.packageName, provider.name), IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        val controller = Robolectric.buildActivity(StoragePickerActivity::class.java, Intent("org.lansaza.DIALOG_STORAGE_PICKER")
            .setPackage(app.packageName).putExtra("org.lansaza.extra.STORAGE_PICKER_SKIP_INTRO", true)).setup()
        val picker = controller.get()
        val system = shadowOf(picker).nextStartedActivityForResult.intent
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, Intent()
            .setData(DocumentsContract.buildTreeDocumentUri("org.lansaza.test.documents", "root"))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
        // one task at a time: the progress indicator animates without end while files move
        for (i in 0 until 2000) {
            if (picker.isFinishing) break
            Thread.sleep(2)
            shadowOf(Looper.getMainLooper()).runOneTask()
        }
        assertTrue(picker.isFinishing)
        // Gone, as the system ends a finished screen: its animations stop with it
        controller.pause().stop().destroy()
        return storage!!
    }

    /** A preset archive with the given title at [path] of the storage that [pickStorage] chose (or at [path] when absolute). */
    fun writePreset(path: String, title: String, root: String? = null): File {
        val file = if (path.startsWith("/")) File(path) else File(storage!!, path)
        file.parentFile!!.mkdirs()
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("preset.json"))
            zip.write("{\"preset_info\": {\"title\": \"$title\"}${root?.let { ", \"preset_root\": $it" }.orEmpty()}}".toByteArray())
            zip.closeEntry()
        }
        return file
    }

    /** The url the loader gives a preset at [path] of the storage. */
    fun storageUrl(path: String): Uri = Uri.parse("kfile://org.lansaza.sdcard.000/$path")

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
