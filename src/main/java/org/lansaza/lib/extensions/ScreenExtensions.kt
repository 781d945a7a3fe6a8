package org.lansaza.lib.extensions

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.Spanned
import android.text.style.BulletSpan

/**
 * Starts the activity of this app that handles [action]; [block] may add extras first
 */
fun Context.startAction(action: String, block: (Intent) -> Unit = {}) {
    startActivity(Intent(action).setPackage(packageName).also(block))
}

/**
 * Marks the text between [start] and [end] as a bullet point
 */
fun Spannable.addBulletSpan(start: Int, end: Int): Spannable = apply {
    setSpan(BulletSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
