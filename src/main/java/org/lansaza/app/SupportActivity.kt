/*
 * Builds the support screen: a toolbar titled with the support string and the version name, a FAQ
 * read from a bundled HTML asset, and two rows that open the help and community pages through
 * LinkClickListener.
 */
package org.lansaza.app

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.getVersionName
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.widgets.IconListItem

class SupportActivity : ThemedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_support_activity)

        val supportTitle = getString(R.string.support)
        // The version name gets a leading "v" and goes into the action bar subtitle, which is
        // skipped if there is no action bar.
        val versionSubtitle = "v" + getVersionName()
        setToolBarTitle(supportTitle)
        supportActionBar?.subtitle = versionSubtitle

        val faqContent = findViewById<TextView>(R.id.faq_content)
        // Any failure opening or reading the asset is logged, and its message is shown in place of
        // the FAQ, so the screen still opens.
        try {
            val html = assets.open("help/faq.html")
                .bufferedReader()
                .use { it.readText() }
            faqContent.text = Html.fromHtml(html)
        } catch (e: Exception) {
            KLog.error(logTag(), "Unable to read FAQ", e)
            faqContent.text = e.localizedMessage
        }

        val kbView = findViewById<IconListItem>(R.id.support_kb)
        kbView.setOnClickListener(LinkClickListener(LinkClickListener.TYPE_KB, this))

        val redditView = findViewById<IconListItem>(R.id.support_reddit)
        redditView.setOnClickListener(LinkClickListener(LinkClickListener.TYPE_REDDIT, this))
    }

    /**
     * A fixed tag that identifies this screen to ThemedActivity.
     */
    override val activityTag: String = "support"
}
