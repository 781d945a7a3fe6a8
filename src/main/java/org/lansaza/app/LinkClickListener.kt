/*
 * Opens one of two preset web addresses when a view is clicked, choosing the address from the type
 * given at construction and handing a view intent to startActivitySafely.
 */
package org.lansaza.app

import android.content.Intent
import android.net.Uri
import android.view.View
import org.lansaza.lib.extensions.startActivitySafely

class LinkClickListener(
        private val type: Int,
        private val activity: SupportActivity
) : View.OnClickListener {
    companion object {
        const val TYPE_KB = 0
        const val TYPE_REDDIT = 1
    }

    override fun onClick(v: View) {
        var url: String? = null
        when(type) {
            TYPE_KB -> {
                url = "https://help.example"
            }
            TYPE_REDDIT -> {
                url = "https://reddit.com/r/appcommunity"
            }
        }
        // A type other than the two constants leaves the address unset, so every click throws
        // here.
        if (url == null) {
            throw NullPointerException()
        }
        activity.startActivitySafely(
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
        )
    }
}
