/*
 * Inflates a layout using this ViewGroup as the parent, then casts the result to the caller's view
 * type.
 */
package org.lansaza.lib.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

/**
 * With attachToRoot set to true, LayoutInflater returns this ViewGroup rather than the inflated
 * view, so T must fit the parent's type.
 */
fun <T : View> ViewGroup.inflate(
    @LayoutRes layoutRes: Int,
    attachToRoot: Boolean = false
): T = LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot) as T
