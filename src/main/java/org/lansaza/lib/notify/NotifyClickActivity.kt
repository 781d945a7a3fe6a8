/*
 * Handles a notification click without showing anything: each click intent, whether it arrives in
 * onCreate or onNewIntent, is handed to the shared NotifyPresenter, and then the task is moved to
 * the back so the user stays on the previous screen.
 */
package org.lansaza.lib.notify

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.RequiresApi
import org.lansaza.lib.KLog

@RequiresApi(Build.VERSION_CODES.M)
class NotifyClickActivity : Activity() {

    companion object {

        private val TAG = KLog.makeLogTag(NotifyClickActivity::class.java)

        const val EXTRA_MODULE_ID = "org.lansaza.notify.extra.module_id"
    }

    /**
     * Lazy, so the presenter is fetched once, on first use, after the activity exists as a
     * context.
     */
    private val presenter by lazy { NotifyPresenter.getInstance(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        KLog.d(TAG, "Created")
        super.onCreate(savedInstanceState)

        // Keeps this window from taking focus or touches, so input goes to whatever is behind it
        // while it is briefly alive.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        presenter.handleClick(intent)
        moveTaskToBack(true)
    }

    override fun onDestroy() {
        KLog.d(TAG, "Destroyed")
        super.onDestroy()
    }

    /**
     * A reused instance gets later clicks here instead of onCreate; they go through the same
     * handling.
     */
    override fun onNewIntent(intent: Intent) {
        presenter.handleClick(intent)
        moveTaskToBack(true)
    }
}
