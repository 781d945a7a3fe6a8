package org.lansaza.lib.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Inflate a new view within this ViewGroup.
 *
 * @param layoutRes id of the layout to inflate
 * @param attachToRoot defaults to false.
 */
fun <T : View> ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): T {
    // With attachToRoot true, the inflater returns this ViewGroup rather than the new view.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot) as T
}
