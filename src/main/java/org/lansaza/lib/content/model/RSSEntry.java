/*
 * Wraps one ROME SyndEntry as an immutable entry holding its title, description text, link, a UTC
 * publish time and a thumbnail URL. The package-private constructor, which RSSFeed calls once per
 * feed item, copies every field once. extractThumb runs last because it reads the description
 * field that has already been set.
 */
package org.lansaza.lib.content.model;

import com.rometools.modules.mediarss.MediaEntryModule;
import com.rometools.modules.mediarss.types.Metadata;
import com.rometools.rome.feed.module.Module;
import com.rometools.rome.feed.synd.SyndContent;
import com.rometools.rome.feed.synd.SyndEntry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class RSSEntry {
    /**
     * Matches an img tag in any letter case and captures its quoted src value; for example, <img
     * class="a" src='x.png'> yields x.png.
     */
    private static final Pattern imgPattern = Pattern.compile("<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");

    private final String title;
    private final String description;
    private final String link;
    private final DateTime publishedDate;
    private final String thumb;

    RSSEntry(SyndEntry entry) {
        this.title = entry.getTitle();
        // A missing description becomes "", so the matcher in extractThumb never receives null.
        this.description = entry.getDescription() != null && entry.getDescription().getValue() != null ? entry.getDescription().getValue() : "";
        this.link = entry.getLink();

        // An entry without a publish date takes the current time at construction, so it reads as
        // freshly published.
        long published = entry.getPublishedDate() != null ? entry.getPublishedDate().getTime() : System.currentTimeMillis();
        this.publishedDate = new DateTime(published, DateTimeZone.UTC);
        this.thumb = extractThumb(entry);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getThumb() {
        return thumb;
    }

    public DateTime getPublishedDate() {
        return publishedDate;
    }

    /**
     * Tries three places in order: the first img in the description, then the first content value
     * holding an img, then the first thumbnail of a MediaEntryModule whose metadata has any.
     * Returns "" when none of them match.
     */
    private String extractThumb(SyndEntry entry) {
        String thumbUrl = "";
        Matcher matcher = imgPattern.matcher(description);
        if (matcher.find()) {
            thumbUrl = matcher.group(1);
        }
        if (StringUtils.isEmpty(thumbUrl) && entry.getContents() != null) {
            for (SyndContent content : entry.getContents()) {
                // defaultString turns a null content value into "", so the matcher gets a string.
                matcher = imgPattern.matcher(StringUtils.defaultString(content.getValue()));
                if (matcher.find()) {
                    thumbUrl = matcher.group(1);
                    break;
                }
            }
        }
        if (StringUtils.isEmpty(thumbUrl) && entry.getModules() != null) {
            for (Module module : entry.getModules()) {
                if (module instanceof MediaEntryModule) {
                    Metadata meta = ((MediaEntryModule) module).getMetadata();
                    if (meta != null
                            && meta.getThumbnail() != null && meta.getThumbnail().length > 0) {
                        // A media thumbnail returns at once and skips the empty thumbUrl.
                        return meta.getThumbnail()[0].getUrl().toString();
                    }
                }
            }
        }
        return thumbUrl;
    }

}
