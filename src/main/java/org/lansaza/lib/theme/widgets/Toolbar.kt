/*
 * Draws a one-line toolbar: a full-width row, padded with the theme's horizontal and vertical
 * dimensions, showing an optional icon followed by a text label, both centered vertically. The
 * icon comes from a drawable resource that is rasterized into a bitmap and shown as a Compose
 * Image, and a preview function renders the toolbar with all its defaults.
 */
package org.lansaza.lib.theme.widgets

import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat

import androidx.annotation.DrawableRes

import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.ThemeAccessor

import resources.R

/**
 * Composable representing a generic Toolbar item
 *
 * @param icon The resource id of the icon
 * @param text The text to render on the right of the icon
 */
@Composable
public fun MicroToolbar(
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.app_name),
    style: TextStyle = ThemeAccessor.typography().toolbarText,
    @DrawableRes icon: Int = R.drawable.ic_launcher
) {
    Row(
        modifier = modifier
            .padding(
                horizontal = ThemeAccessor.dims().paddingHorizontal,
                vertical = ThemeAccessor.dims().paddingVertical
            )
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The drawable is resolved through the current context's resources with no theme; when the
        // id yields no drawable, the icon is skipped and only the text is shown.
        val drawable = ResourcesCompat.getDrawable(LocalContext.current.getResources(), icon, null)
        if (drawable != null) {
            // Render the drawable into a bitmap so it can be shown as an image
            val bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The bounds must match the canvas so that the drawable fills the bitmap at its
            // intrinsic size; the Image then scales that bitmap to 24dp.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight())
            drawable.draw(canvas)

            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
        }

        // The 16dp start padding keeps the label apart from the icon, and it is applied even when
        // no icon is drawn.
        Text(
            modifier = Modifier
                .padding(start = 16.dp),
            text = text,
            style = style
        )
    }
}

@Preview
@Composable
fun MicroToolbarPreview() {
    AppTheme {
        MicroToolbar()
    }
}
