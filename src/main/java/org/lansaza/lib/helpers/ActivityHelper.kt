package org.lansaza.lib.helpers

import android.app.Activity

/**
 * Helper bound to one activity, created by KActivity.createActivityHelper
 */
open class ActivityHelper(val activity: Activity, val tag: String)
