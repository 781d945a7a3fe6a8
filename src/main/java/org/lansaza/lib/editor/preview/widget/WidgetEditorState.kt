package org.lansaza.lib.editor.preview.widget

import android.view.ViewGroup
import androidx.compose.ui.graphics.painter.Painter

/**
 * What a widget preview shows: the rendered [view] (at [anchor]), its size in pixels (null: the
 * view's own) and the painter drawn until it is ready; a new [lastUpdate] redraws it.
 */
data class WidgetEditorState(
    val view: ViewGroup? = null,
    val anchor: Int? = null,
    val width: Int? = null,
    val height: Int? = null,
    val placeholder: (ViewGroup?) -> Painter,
    val lastUpdate: Long = 0L,
)
