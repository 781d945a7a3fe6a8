/*
 * Draws a one-line, theme-styled search field with a search icon in front, a placeholder when
 * empty and a clear button when not, plus two previews. SearchBox keeps no text state of its own:
 * it reads the caller's TextFieldValue and reports each new string through onValueChange, and the
 * caller must pass the updated value back in.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.R

/**
 * Only value.text reaches the field, so its selection and composition are not used there. The
 * clear button also goes through onValueChange, so if the callback drops its argument the field
 * never changes.
 */
@Composable
fun SearchBox(
    value: TextFieldValue,
    modifier: Modifier = Modifier,
    label: String? = null,
    onValueChange: (newText: String) -> Unit,
) {
    // clip comes before background and border so that all three follow the same medium shape, and
    // the fixed 40dp height with singleLine keeps the box one row tall.
    BasicTextField(
        value = value.text,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .testTag("search_box")
            .height(40.dp)
            .clip(KustomTheme.shapes.medium)
            .background(KustomTheme.colors.textFieldBackground, KustomTheme.shapes.medium)
            .border(1.dp, KustomTheme.colors.textFieldBorder, KustomTheme.shapes.medium),
        textStyle = KustomTheme.typography.subtitle2,
        singleLine = true,
        maxLines = 1,
        cursorBrush = SolidColor(KustomTheme.colors.textCursor),
        decorationBox = { innerTextField ->
            // Search icon, placeholder over the input field, and a clear button when not empty
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This leading icon takes 48dp of width in all: 24dp of icon plus 12dp of padding
                // on each side.
                Icon(
                    painter = painterResource(R.drawable.ic_action_search),
                    contentDescription = stringResource(R.string.action_search),
                    modifier = Modifier
                        .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)
                        .size(24.dp),
                    tint = KustomTheme.colors.iconTint,
                )
                // weight(1f) gives the input the width left between the icon and the optional
                // clear button. The placeholder is drawn before innerTextField, so both sit in the
                // same box and the input appears over it.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The placeholder shows only when value equals a freshly built empty
                    // TextFieldValue, and a null label falls back to the search string.
                    if (value == TextFieldValue("")) {
                        Text(
                            text = label ?: stringResource(R.string.action_search),
                            color = KustomTheme.colors.textHint,
                            style = KustomTheme.typography.subtitle2,
                        )
                    }
                    innerTextField()
                }
                // The clear button's click sends "" to the caller instead of editing anything
                // here.
                if (value != TextFieldValue("")) {
                    IconButton(
                        onClick = { onValueChange("") },
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Cancel,
                            contentDescription = stringResource(R.string.generic_clear),
                        )
                    }
                }
            }
        },
    )
}

@Composable
@Preview(showBackground = false)
fun SearchBoxPreview() {
    // The remembered state wraps each new string in a TextFieldValue. It starts non-empty, so the
    // clear button is visible.
    var text by remember {
        mutableStateOf(TextFieldValue("Input Text"))
    }
    SearchBox(value = text, onValueChange = {
        text = TextFieldValue(it)
    })
}

@Composable
@Preview(showBackground = false)
fun SearchBoxPreviewNoInput() {
    // The callback ignores input, so this preview stays empty and shows the placeholder with no
    // clear button.
    SearchBox(value = TextFieldValue(""), onValueChange = {
    })
}
