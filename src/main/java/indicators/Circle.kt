package indicators

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** A filled dot of [size] in [color], the unit of the progress indicators. */
@Composable
fun Circle(modifier: Modifier = Modifier, size: Dp, color: Color) {
    Box(modifier = modifier.size(size).background(color, CircleShape))
}
