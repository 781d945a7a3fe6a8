/*
 * True only for an unrecycled bitmap exactly x wide and y tall.
 */
package org.lansaza.lib.extensions

import android.graphics.Bitmap

fun Bitmap?.hasSize(x: Int, y: Int) = this != null && !isRecycled && this.width == x && this.height == y
