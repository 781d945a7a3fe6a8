/*
 * Copies title, subtitle and icon bitmap out of a media-session queue entry at construction; Gson
 * serializes only the two text fields, under their annotated names.
 */
package org.lansaza.lib.music;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.media.session.MediaSession;

import com.google.gson.annotations.SerializedName;

public class MusicQueueItem {
    @SerializedName("title")
    private final String mTitle;

    @SerializedName("sub_title")
    private final String mSubTitle;

    private final transient Bitmap mIcon;

    public MusicQueueItem(final MediaSession.QueueItem queueItem) {
        final MediaDescription description = queueItem.getDescription();
        // A missing description yields empty strings and no icon, while a present description with
        // a null title or subtitle gives the text "null" through String.valueOf.
        mTitle = description != null ? String.valueOf(description.getTitle()) : "";
        mSubTitle = description != null ? String.valueOf(description.getSubtitle()) : "";
        mIcon = description != null ? description.getIconBitmap() : null;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getTitle() {
        return mTitle;
    }
}
