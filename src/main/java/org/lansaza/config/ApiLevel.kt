/*
 * Answers, once per process and on first read, whether the device's SDK level is at least 24, 26,
 * 29 or 30.
 */
package org.lansaza.config

import android.os.Build

object ApiLevel {

    @JvmStatic
    val isApi24: Boolean by lazy { Build.VERSION.SDK_INT >= 24 }

    @JvmStatic
    val isApi26: Boolean by lazy { Build.VERSION.SDK_INT >= 26 }

    @JvmStatic
    val isApi29: Boolean by lazy { Build.VERSION.SDK_INT >= 29 }

    @JvmStatic
    val isApi30: Boolean by lazy { Build.VERSION.SDK_INT >= 30 }
}
