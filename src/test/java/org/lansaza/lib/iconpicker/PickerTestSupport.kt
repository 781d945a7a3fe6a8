package org.lansaza.lib.iconpicker

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Compose root under [view] (the activity's decor view), null before setContent. */
fun composeRoot(view: View): RootForTest? = when (view) {
    is RootForTest -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
    else -> null
}

/**
 * One frame: background work gets 20 ms, then the main clock advances 20 ms. A loading indicator
 * animates without end, so idling the main looper until empty would never return.
 */
fun idleFrame() {
    Thread.sleep(20)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}
