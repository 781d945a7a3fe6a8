/*
 * Lays out a full-width top bar row with an optional 24.dp icon followed by a text label, placed
 * below the status bar. On each composition the icon resource is loaded as a drawable, drawn into
 * a Bitmap at its intrinsic size and passed to Image. If no drawable comes back, only the text is
 * shown. By default the label is the app name, the icon is the launcher mipmap and the style is
 * KustomTheme h6.
 */
package org.lansaza.lib.theme.widgets

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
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
import org.lansaza.lib.R
import org.lansaza.lib.theme.KustomTheme

@Composable
fun MicroToolbar(
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.app_name),
    textStyle: TextStyle = KustomTheme.typography.h6,
    @DrawableRes icon: Int = R.mipmap.ic_launcher
): Unit {
    // The status bar inset padding is applied first, so the theme paddings are added inside it and
    // the content sits below the status bar.
    Row(
        modifier = modifier
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(horizontal = KustomTheme.paddings.screen, vertical = KustomTheme.paddings.element)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {

        val context = LocalContext.current;
        // The theme argument is null, so the drawable is resolved without theme attributes.
        val drawable = ResourcesCompat.getDrawable(context.resources, icon, null);
        if (drawable != null) {
            // Draw the icon drawable into a bitmap
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // A drawable draws nothing until it has bounds, so it is stretched over the whole
            // bitmap before draw.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            // The bitmap keeps the drawable's pixel size and is scaled to 24.dp here. The null
            // content description leaves the icon out of accessibility output.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
            )
        }

        Text(
            text = text,
            style = textStyle,
            modifier = Modifier
                .padding(start = 16.dp)
        )
    }
}



@Preview(showBackground = false)
@Composable
fun MicroToolbarPreview(): Unit {
    KustomTheme {
        // The preview sets only the text, so the icon and text style use their defaults.
        MicroToolbar(Modifier, "MicroToolbar")
    }
}
