/*
 * Describes picker settings as on/off records and lays them out as a titled column of rows, each
 * with an icon, a label and a switch. The sheet keeps no state of its own. Each switch shows the
 * enabled flag it was given and reports a flip through onToggle with the setting's id. The caller
 * must store the new value and pass in new settings for the switch to move.
 */
package org.lansaza.lib.iconpicker.icon.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import org.lansaza.lib.theme.KustomTheme

/** An on/off setting of a picker, shown in its settings sheet; [id] names the stored key. */
data class ToggleSetting(
    val id: String,
    @StringRes val labelRes: Int,
    @DrawableRes val iconRes: Int,
    val enabled: Boolean,
)

/** The settings sheet: a title and one switch row per setting; a change calls [onToggle] (id, enabled). */
@Composable
fun ToggleSettingsList(
    title: String,
    settings: List<ToggleSetting>,
    modifier: Modifier = Modifier,
    onToggle: (String, Boolean) -> Unit,
) {
    Column(modifier.padding(KustomTheme.dimens.spacingLarge)) {
        Text(title, style = KustomTheme.typography.title, color = KustomTheme.colors.onSurface)
        // Rows follow the list order; an empty list shows only the title.
        settings.forEach { setting ->
            Row(
                Modifier.fillMaxWidth().padding(vertical = KustomTheme.dimens.spacingMedium),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description because the label next to it already names
                // the setting.
                Icon(painterResource(setting.iconRes), null, tint = KustomTheme.colors.onSurface)
                // weight(1f) gives the label all the room left between icon and switch, which
                // pushes the switch to the row's end.
                Text(
                    stringResource(setting.labelRes),
                    Modifier.weight(1f).padding(horizontal = KustomTheme.dimens.spacingMedium),
                    color = KustomTheme.colors.onSurface,
                )
                Switch(checked = setting.enabled, onCheckedChange = { onToggle(setting.id, it) })
            }
        }
    }
}
