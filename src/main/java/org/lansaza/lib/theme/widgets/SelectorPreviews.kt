/*
 * Preview that renders two MultiSelector widgets, one with two options and one with five, each
 * driven by its own selection state.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

object SelectorPreviews {

    @Preview
    @Composable
    private fun selectorPreview() {
        Surface(
            color = MaterialTheme.colors.c()
        ) {
            // Each selection is remembered across recompositions and starts at index 0. onSelected
            // writes the chosen index back and ignores the callback's second argument.
            var selection1 by remember { mutableStateOf(0) }
            var selection2 by remember { mutableStateOf(0) }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
            ) {
                // The two selectors differ in option count and height, 36dp here versus 56dp
                // below, so the widget is shown with few and with many options.
                MultiSelector(
                    options = listOf("KWGT", "Image"),
                    selected = selection1,
                    onSelected = { index, _ -> selection1 = index },
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .height(36.dp)
                )

                // Five labels of uneven length, one much longer than the rest, at the taller
                // height.
                MultiSelector(
                    options = listOf("Sit", "Amet", "Consectetur", "Elit", "Quis"),
                    selected = selection2,
                    onSelected = { index, _ -> selection2 = index },
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .height(56.dp)
                )
            }
        }
    }

}
