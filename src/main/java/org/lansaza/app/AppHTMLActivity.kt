/*
 * Shows text loaded from a bundled asset under a title passed in the launching intent. The asset
 * name and the title both come from intent extras. AppHTMLViewModel loads the asset and publishes
 * it as Spanned text, and the observer puts that text in the view, reveals its scroll container
 * and hides the progress bar.
 */
package org.lansaza.app

import android.os.Bundle
import android.text.Spanned
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import org.lansaza.app.res.R
import org.lansaza.lib.appsettings.viewmodel.AppHTMLViewModel
import org.lansaza.lib.extensions.visible

class AppHTMLActivity : ThemedActivity() {

    private fun getAssetFileName(): String? = intent?.getStringExtra("kustom.extra.ASSET_FILE_NAME")

    override val activityTag: String = "html"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_html_activity)
        setToolBarTitle(intent.getStringExtra("kustom.extra.ACTIVITY_TITLE"))
        val model = ViewModelProvider(this)[AppHTMLViewModel::class.java]
        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        model.getHtml().observe(this, Observer<Spanned> {
            findViewById<TextView>(R.id.webview).text = it
            findViewById<ScrollView>(R.id.webview_container).visible(true)
            findViewById<ContentLoadingProgressBar>(R.id.progress).visible(false)
        })
        // Without an asset name in the intent, no load is started here.
        getAssetFileName()?.let {
            model.loadAsset(this, it)
        }
    }
}
