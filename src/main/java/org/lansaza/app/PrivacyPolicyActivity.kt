/*
 * Shows the privacy policy page in a WebView above a full-width close button, inside the app
 * theme. onCreate sets the Compose content, wraps PrivacyPolicyScreen in KustomTheme, and tapping
 * the button ends the activity.
 */
package org.lansaza.app

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import org.lansaza.lib.options.Theme
import org.lansaza.lib.theme.KustomTheme

class PrivacyPolicyActivity : ThemedComposeActivity() {

    override val activityTag: String = "changelog"

    @Composable
    fun PrivacyPolicyScreen() {
        // Only the WebView takes weight(1f), so it fills whatever height the button leaves and the
        // button stays at the bottom. The status bar inset pads the top child and the navigation
        // bar inset pads the bottom one.
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // WebView showing the privacy policy
            AndroidView(
                factory = { context: Context ->
                    WebView(context).apply {
                        // Setting a plain WebViewClient keeps link navigation inside this WebView
                        // instead of passing it to an external browser.
                        this.webViewClient = WebViewClient()
                        // The factory runs when the view is first created, not on every
                        // recomposition, so the page is requested once per view.
                        this.loadUrl("https://app.example/privacy")
                    }
                },
                modifier = Modifier
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .weight(1f)
            )

            // Dismiss Button
            Button(
                onClick = { closeActivity() },
                modifier = Modifier
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .fillMaxWidth()
                    .padding(16.dp)
                    .align(Alignment.CenterHorizontally),
            ) {
                Text(stringResource(R.string.action_close))
            }
        }
    }

    /**
     * finish ends the activity without setting a result.
     */
    private fun closeActivity() = finish()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // A null from getCurrentTheme falls back to Theme.DARK_NEW, so the screen is never
            // left without a theme.
            KustomTheme(
                theme = getCurrentTheme() ?: Theme.DARK_NEW
            ) {
                PrivacyPolicyScreen()
            }
        }
    }
}
