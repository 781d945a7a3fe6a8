package org.lansaza.lib.content.model;

import com.rometools.modules.mediarss.MediaEntryModule;
import com.rometools.modules.mediarss.types.Metadata;
import com.rometools.rome.feed.module.Module;
import com.rometools.rome.feed.synd.SyndContent;
import com.rometools.rome.feed.synd.SyndEntry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Feed entry model class
 */
public class FeedEntry {

    /**
     * Matches the first img tag with a quoted src, in any letter case; group 1 is the URL.
     */
    private final static Pattern imagePattern = Pattern.compile("<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");

    private final String title;
    private final String description;
    private final String link;
    private final DateTime published;
    private final String thumbnail;

    /**
     * Never fails on missing optional fields: no description gives "", and no publish date gives
     * the current time in UTC.
     */
    FeedEntry(SyndEntry entry) {
        this.title = entry.getTitle();
        this.description = (entry.getDescription() != null && entry.getDescription().getValue() != null) ?
                entry.getDescription().getValue() :
                "";
        this.link = entry.getLink();
        this.published = new DateTime((entry.getPublishedDate() != null) ?
                entry.getPublishedDate().getTime() : System.currentTimeMillis(),
                DateTimeZone.UTC);
        // Must run after description is set, because findThumbnail reads it first.
        this.thumbnail = findThumbnail(entry);
    }

    /**
     * Search order: description HTML, then each content block, then the first Media RSS thumbnail.
     * Returns "" when nothing is found.
     */
    private String findThumbnail(SyndEntry entry) {
        String thumbnail = "";

        // Tries to find the first IMG tag in the description
        Matcher m = imagePattern.matcher(description);
        if (m.find()) {
            thumbnail = m.group(1);
        }

        // Tries to find the first IMG tag in the contents
        if (StringUtils.isBlank(thumbnail) && entry.getContents() != null) {
            for (Object content : entry.getContents()) {
                m = imagePattern.matcher(StringUtils.defaultString(((SyndContent) content).getValue()));
                if (m.find()) {
                    thumbnail = m.group(1);
                    break;
                }
            }
        }
        // Fixes encoded URL in img source
        if (!StringUtils.isBlank(thumbnail)) {
            try {
                thumbnail = StringEscapeUtils.unescapeHtml4(thumbnail);
            } catch (Exception ignore) {}
        }

        // Finally try to find a thumbnail with Media Module
        if (StringUtils.isBlank(thumbnail) && entry.getModules() != null) {
            // Uses the first media module that has at least one thumbnail, and takes only its
            // first thumbnail.
            for (Module module : entry.getModules()) {
                if (module instanceof MediaEntryModule) {
                    Metadata metadata = ((MediaEntryModule) module).getMetadata();
                    if (metadata != null && metadata.getThumbnail() != null && metadata.getThumbnail().length > 0) {
                        thumbnail = metadata.getThumbnail()[0].getUrl().toString();
                        break;
                    }
                }
            }
        }

        return thumbnail;
    }

    /**
     * @return the description for this item, can be Null
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the link for this item, can be Null
     */
    public String getLink() {
        return link;
    }

    /**
     * @return the DateTime CAN'T be Null
     */
    public DateTime getPublished() {
        return published;
    }

    /**
     * @return The image link
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * @return the title for this item
     */
    public String getTitle() {
        return title;
    }
}
