/*
 * Shows one folder entry in a folder list as a clickable row using the theme's selectable
 * background. setDescription hides the usual description view, puts the text in the folder name
 * view, and shows the checkbox for every entry except "..". A tap reports the entry's key through
 * notifyGlobalChanged.
 */
package org.lansaza.lib.editor.preference

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import org.lansaza.lib.AppResources.IdRes
import org.lansaza.lib.AppResources.LayoutIds
import org.lansaza.lib.editor.settings.BasePrefFragment

@SuppressLint("ViewConstructor")
class FolderPreference(bpl: BasePrefFragment, key: String) : BasePreference<FolderPreference>(bpl, key), View.OnClickListener {

    override fun isClearable(): Boolean = false

    override fun getDisplayValue(): CharSequence = ""

    init {
        val preferenceView = findViewById<View>(IdRes.preference)
        preferenceView.setOnClickListener(this)

        // Resolves the theme's selectableItemBackground so the whole row shows touch feedback.
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        preferenceView.setBackgroundResource(outValue.resourceId)
    }

    override fun setDescription(description: String?): FolderPreference {
        findViewById<View>(IdRes.description)?.visibility = View.GONE
        findViewById<TextView>(IdRes.folder_name)?.text = description
        // The ".." entry gets no checkbox. The !! throws if the inflated layout lacks a checkbox
        // view.
        findViewById<CheckBox>(IdRes.checkbox)!!.visibility = if (key != "..") View.VISIBLE else View.GONE
        return this
    }

    override fun createView(context: Context?): View {
        return View.inflate(context, LayoutIds.kw_preference_folder, null)
    }

    override fun onValueClick(id: Int) {
        notifyGlobalChanged(key)
    }
}
