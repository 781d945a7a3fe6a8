package org.lansaza.lib.extensions

import android.app.AlertDialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View

/** A builder for the app's plain alert dialogs. */
fun createAlertDialog(context: Context): AlertDialog.Builder = AlertDialog.Builder(context)

/** A builder for the app's single and multiple choice list dialogs. */
fun createListDialog(context: Context): AlertDialog.Builder = AlertDialog.Builder(context)

fun String.toSpannable(): Spannable = SpannableString(this)

/** Makes [start] to [end] of this text clickable, calling [click]. */
fun Spannable.addClickSpan(start: Int, end: Int, click: () -> Unit): Spannable {
    setSpan(
        object : ClickableSpan() {
            override fun onClick(widget: View) = click()
        },
        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
    )
    return this
}
