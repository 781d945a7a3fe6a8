/*
 * Holds one shared composable lambda, created when the object is first used, that shows a text
 * button with an empty click handler.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.layout.g0_2
import androidx.compose.runtime.Composable

internal object ComposableSingletonsListItemKt {
    lateinit var boxedTextButtonLambda: @Composable g0_2.() -> Unit
        private set

    init {
        boxedTextButtonLambda = {
            WidgetComposables.textButton(text = "Boxed Text Button") {}
        }
    }
}
