/*
 * Converts a ROME SyndFeed into an immutable feed holding its title, its description, one RSSEntry
 * per feed entry in feed order, and a UTC publish date that can fall back to the first entry's
 * date.
 */
package org.lansaza.lib.content.model;

import android.support.annotation.NonNull;

import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class RSSFeed {

    private final String title;
    private final String description;
    private final RSSEntry[] entries;
    private final DateTime publishedDate;

    public RSSFeed(SyndFeed feed) {
        this.title = feed.getTitle();
        this.description = feed.getDescription();
        // A null or empty entry list gives a zero-length array, which keeps the @NonNull promise
        // of getEntries.
        if (feed.getEntries() != null && feed.getEntries().size() > 0) {
            List<RSSEntry> entries = new ArrayList<>();
            for (SyndEntry item : feed.getEntries()) {
                entries.add(new RSSEntry(item));
            }
            this.entries = entries.toArray(new RSSEntry[entries.size()]);
        } else {
            this.entries = new RSSEntry[0];
        }

        Date published = feed.getPublishedDate();
        // Here entries is the field, because the local list is out of scope. A missing or
        // epoch-zero feed date takes the first entry's date. With no entries, a null date reaches
        // DateTime, which Joda reads as the current time.
        if ((published == null || published.getTime() == 0) && entries.length > 0) {
            this.publishedDate = entries[0].getPublishedDate();
        } else {
            this.publishedDate = new DateTime(published, DateTimeZone.UTC);
        }
    }

    @NonNull
    public RSSEntry[] getEntries() {
        return entries;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public DateTime getPublishedDate() {
        return publishedDate;
    }
}
