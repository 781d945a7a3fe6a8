/*
 * Converts a parsed SyndFeed into a fixed snapshot. The constructor copies the title and
 * description, wraps every SyndEntry in a FeedEntry in feed order, and sets the publication date
 * in UTC. The getters only return those fields.
 */
package org.lansaza.lib.content.model;

import androidx.annotation.NonNull;

import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Parsed content of an RSS feed. Holds an array of {@link FeedEntry}s.
 */
public class FeedContent {
    private final String title;
    private final String description;
    private final FeedEntry[] entries;
    private final DateTime publishedDate;

    public FeedContent(SyndFeed feed) {
        this.title = feed.getTitle();
        this.description = feed.getDescription();
        // A null or empty entry list yields a zero-length array, so getEntries never returns null,
        // as its annotation promises.
        if (feed.getEntries() == null || feed.getEntries().size() <= 0)  {
            this.entries = new FeedEntry[0];
        } else {
            List<FeedEntry> engtries = new ArrayList<>();
            for (SyndEntry e : feed.getEntries()) {
                engtries.add(new FeedEntry(e));
            }
            this.entries = engtries.toArray(new FeedEntry[engtries.size()]);
        }
        Date date = feed.getPublishedDate();
        // A missing date, or one at epoch zero, is taken from the first entry's published date
        // when the feed has entries; for example, a feed with no channel date and three items
        // reports the first item's date.
        if (date == null || date.getTime() == 0) {
            if (this.entries.length > 0) {
                this.publishedDate = this.entries[0].getPublished();
            } else {
                this.publishedDate = new DateTime(date, DateTimeZone.UTC);
            }
        } else {
            this.publishedDate = new DateTime(date, DateTimeZone.UTC);
        }
    }

    /**
     * Get description of the feed
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Get all feed items
     */
    @NonNull
    public FeedEntry[] getEntries() {
        return this.entries;
    }

    /**
     * Get date of publication of the feed
     */
    public DateTime getPublishedDate() {
        return this.publishedDate;
    }

    /**
     * Get feed title
     */
    public String getTitle() {
        return this.title;
    }
}
