package org.lansaza.lib.changelog.model

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.changelog.Changelog
import org.lansaza.lib.changelog.model.ChangelogHistoryAdapter.ChangelogHistoryAdapterEntryType.CHANGE
import org.lansaza.lib.changelog.model.ChangelogHistoryAdapter.ChangelogHistoryAdapterEntryType.HEADER
import org.lansaza.lib.changelog.model.ChangelogHistoryAdapter.ChangelogHistoryAdapterEntryType.RELEASE
import resources.R

/**
 * An adapter that provides a list of changelog entries for display in a RecyclerView.
 * This adapter transforms the changelog data into a list of entries, each with a specific
 * type (header, release, or change), and provides the ViewHolder for each entry.
 */
class ChangelogHistoryAdapter(changelog: Changelog) :
    RecyclerView.Adapter<ChangelogHistoryAdapter.EntryViewHolder>() {

    /** The list of changelog entries to be displayed. */
    private val entries: Array<ChangelogHistoryAdapterEntry>

    /**
     * Row order is fixed: a "Changelog" title row, the description row, then for each release its
     * version row followed by exactly one CHANGE row.
     */
    init {
        val entries = ArrayList<ChangelogHistoryAdapterEntry>()

        entries.add(
            ChangelogHistoryAdapterEntry(
                "Changelog",
                RELEASE
            )
        )
        // Outer newlines and one wrapping <p> are removed so the paragraph's own spacing is not
        // rendered; inner newlines become <br/> because HTML would otherwise collapse them.
        entries.add(
            ChangelogHistoryAdapterEntry(
                Html.fromHtml(
                    changelog.description
                        .trim('\n')
                        .removePrefix("<p>")
                        .removeSuffix("</p>")
                        .replace("\n", "<br/>")
                ),
                HEADER
            )
        )

        for (release in changelog.releases) {
            entries.add(ChangelogHistoryAdapterEntry(release.version, RELEASE))

            val sb = SpannableStringBuilder()
            // Each change is rendered on its own, and changes that render to nothing are dropped.
            // Each remaining one is appended as " text\n" with a BulletSpan covering that whole
            // piece.
            release.changes
                .map { it.trim().trim('\n').removePrefix("<p>").removeSuffix("</p>") }
                .map { Html.fromHtml(it) }
                .filter { it.isNotEmpty() }
                .forEach { sb.append(" $it\n", BulletSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

            // Removes the newline after the last bullet. A release whose changes all render empty
            // still gets an empty CHANGE row.
            entries.add(ChangelogHistoryAdapterEntry(sb.trim('\n'), CHANGE))
        }
        this.entries = entries.toTypedArray()
    }

    /**
     * Creates a new ViewHolder for a specific view type.
     *
     * @param parent   The ViewGroup into which the new View will be added.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntryViewHolder {
        // viewType is the ordinal returned by getItemViewType, so indexing the enum entries maps
        // it back to the same type.
        val entryType = ChangelogHistoryAdapterEntryType.entries.toTypedArray()[viewType]
        val view: View
        val inflater = LayoutInflater.from(parent.context)

        // The when covers every enum constant, so view is always assigned; adding a constant needs
        // a layout here.
        when (entryType) {
            CHANGE -> view = inflater.inflate(R.layout.k_changelog_entry_card, parent, false)
            RELEASE -> view = inflater.inflate(R.layout.k_changelog_entry_header, parent, false)
            HEADER -> view = inflater.inflate(R.layout.k_changelog_entry_text, parent, false)
        }

        return EntryViewHolder(view)
    }

    /**
     * Binds the data from a ChangelogHistoryAdapterEntry to the views in the ViewHolder.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the item.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: EntryViewHolder, position: Int) {
        holder.bind(entries[position])
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int = entries.size

    /**
     * Returns the view type of the item at position for the purposes of view recycling.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at position.
     */
    override fun getItemViewType(position: Int): Int = entries[position].getEntryType().ordinal

    /**
     * A ViewHolder for displaying a single changelog entry.
     *
     * @param itemView The view for this ViewHolder.
     */
    class EntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Binds a ChangelogHistoryAdapterEntry to the view.
         *
         * @param entry The ChangelogHistoryAdapterEntry to bind to the view.
         */
        fun bind(entry: ChangelogHistoryAdapterEntry) {
            // Layouts may use a bare TextView as root or a group holding R.id.changelog_text.
            val tv: TextView = if (itemView is TextView) {
                itemView as TextView
            } else {
                val textId: Int = R.id.changelog_text
                (itemView as ViewGroup).findViewById<TextView>(textId)!!
            }
            tv.text = entry.getContent()
        }
    }

    /**
     * Represents a single entry in the changelog history.
     *
     * @property text The content of the entry.
     * @property type The type of the entry (e.g., HEADER, RELEASE, CHANGE).
     */
    data class ChangelogHistoryAdapterEntry(private val text: CharSequence, private val type: ChangelogHistoryAdapterEntryType) {
        /**
         * Returns the content of the entry.
         *
         * @return The content of the entry.
         */
        fun getContent(): CharSequence = text

        /**
         * Returns the type of the entry.
         *
         * @return The type of the entry.
         */
        fun getEntryType(): ChangelogHistoryAdapterEntryType = type
    }

    /**
     * An enumeration of the different entry types for the changelog.
     */
    enum class ChangelogHistoryAdapterEntryType {
        /**
         * This type is for the header text of the changelog.
         */
        HEADER,

        /**
         * This type is for the release information.
         */
        RELEASE,

        /**
         * This type is for the list of changes of a release.
         */
        CHANGE
    }
}
