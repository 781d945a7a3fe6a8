/*
 * Shows the bundled changelog from help/changelog.json in a list, with buttons to rate the app or
 * close the screen. Both buttons end by finishing the activity.
 */
package org.lansaza.app

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import org.lansaza.app.main.R
import org.lansaza.config.BuildEnv
import org.lansaza.lib.changelog.model.ChangelogHistoryAdapter
import org.lansaza.lib.changelog.Changelog
import org.lansaza.lib.utils.PluginSerializer
import org.lansaza.lib.widget.ListDividerView

class ChangelogActivity : ThemedActivity() {

    override val activityTag: String = "changelog"
    override fun hasBackNavigation(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_changelog_activity)
        setToolBarTitle(getString(R.string.app_name), KActivityToolbarTitleStyle.SMALL)
        setToolBarNavigationIcon(R.drawable.ic_launcher)
        findViewById<MaterialButton>(R.id.changelog_rate).setOnClickListener {
            // Opens the rating first, then closes this screen.
            BuildEnv.openRating(this)
            finishActivity()
        }
        findViewById<MaterialButton>(R.id.changelog_close).setOnClickListener {
            finishActivity()
        }
        try {
            // Any failure lands in the catch and leaves the list without an adapter, showing only
            // a snackbar. That includes a missing asset, a parse error or a null result reaching
            // history!!.
            val history = PluginSerializer.parse(assets.open("help/changelog.json"), Changelog::class.java)
            val list = findViewById<RecyclerView>(R.id.listview)
            val layoutManager = LinearLayoutManager(list.context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            list.layoutManager = layoutManager
            val adapter = ChangelogHistoryAdapter(history!!)
            list.adapter = adapter

            // Styles
            list.addOnScrollListener(
                ListDividerView.createScrollListener(
                    findViewById(R.id.list_divider_top),
                    findViewById(R.id.list_divider_bottom)
                )
            )
        } catch (e: Exception) {
            showSnackBar(e.localizedMessage)
        }
    }

    /**
     * Both buttons close the screen through this method.
     */
    private fun finishActivity() {
        finish()
    }
}
