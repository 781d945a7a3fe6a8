package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import org.lansaza.lib.theme.KustomTheme

/** The app's dialogs. */
object ThemeDialogs {

    /** A titled list of [items] (key to label), one row a choice; the row of [selectedKey] is checked. */
    @Composable
    fun singleChoiceListDialog(
        title: String,
        items: Map<String, String>,
        selectedKey: String?,
        onDismissEvent: () -> Unit,
        onKeySelected: (String) -> Unit,
    ) {
        AlertDialog(
            onDismissRequest = onDismissEvent,
            title = { Text(text = title, style = KustomTheme.typography.title) },
            text = {
                Column {
                    items.forEach { (key, label) ->
                        RadioListItem(text = label, checked = key == selectedKey) { onKeySelected(key) }
                    }
                }
            },
            buttons = {},
            backgroundColor = KustomTheme.colors.surface,
        )
    }
}
