/*
 * Supplies two pieces of the pack picker: a radio list for choosing a filter value and a small
 * sample icon. The radio list keeps no selection of its own. It marks the row whose value equals
 * selected and reports each tap with both value and label, leaving the change to the caller. The
 * sample icon reuses renderSvg from the icon picker at 64 pixels and scales it to the given size.
 */
package org.lansaza.lib.iconpicker.pack.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import org.lansaza.feature.icons.IconData
import org.lansaza.lib.iconpicker.icon.ui.renderSvg
import org.lansaza.lib.theme.KustomTheme

/** The options of a filter, one radio row each (value to label); a tap calls [onSelect] (value, label). */
@Composable
fun FilterOptionsSheet(
    title: String,
    options: List<Pair<String, String>>,
    selected: String,
    onSelect: (String, String) -> Unit,
) {
    Column(Modifier.padding(KustomTheme.dims.horizontalPadding)) {
        Text(title, style = KustomTheme.typography.title, color = KustomTheme.colors.onSurface)
        options.forEach { (value, label) ->
            Row(
                Modifier.fillMaxWidth().clickable { onSelect(value, label) }.padding(vertical = KustomTheme.dims.itemSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(selected = value == selected, onClick = { onSelect(value, label) })
                Text(label, color = KustomTheme.colors.onSurface)
            }
        }
    }
}

/** One sample icon of a pack, [size] wide. */
@Composable
fun IconPickerIcon(icon: IconData, size: Dp) {
    val color = KustomTheme.colors.onSurface
    val bitmap = remember(icon.svg, color) { renderSvg(icon.svg, 64, color) }
    // If the SVG fails to parse, nothing is drawn and the icon's size is not reserved.
    if (bitmap != null) Image(bitmap, icon.name, Modifier.size(size))
}
