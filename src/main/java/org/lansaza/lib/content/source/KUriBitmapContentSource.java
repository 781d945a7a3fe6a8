/*
 * Produces a Bitmap for a KUri by asking broker singletons: music uris give the current cover art,
 * and notification uris give a notification's large icon. The uri is parsed once into a KUri.
 * update dispatches on its type and throws IOException for anything it cannot serve, and modified
 * derives a timestamp only from notification uris.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.List;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KUri;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.KBrokerManager;
import org.lansaza.lib.brokers.MusicBroker;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.utils.MathHelper;

/**
 * {@link ContentSource} represents a bitmap referenced by a KUri
 */

public class KUriBitmapContentSource extends ContentSource<Bitmap> {

    private static final String logTag = KLog.makeLogTag(KUriBitmapContentSource.class);

    private final KUri kUri;

    private KUriBitmapContentSource(@NonNull String uri) {
        super(uri);
        kUri = new KUri.Builder(uri).build();
    }

    @Override
    public boolean expired(@NonNull Context context) {
        return false;
    }

    @Override
    public long modified(@NonNull Context context) {
        try {
            // For notification uris the first path segment is read as a long timestamp. A
            // non-numeric or missing segment is logged and, like every other type, yields 0.
            if (kUri.getType().equals("notification")) {
                return Long.parseLong(kUri.getPathSegment(0));
            }
        } catch (Exception e) {
            KLog.w(logTag, "Unable to parse uri: " + this);
        }
        return 0;
    }

    @Override
    public boolean available(@NonNull Context context) {
        return true;
    }

    @NonNull
    @Override
    public Class<Bitmap> getOutputType() {
        return Bitmap.class;
    }

    @Override
    public boolean remote() {
        return false;
    }

    @Override
    protected Bitmap update(@NonNull Context context, @NonNull ContentFetchOptions options) throws IOException {
        KBrokerManager brokerManager = KBrokerManager.getInstance(context);
        List<String> pathSegmentList = kUri.toUri().getPathSegments();

        if (kUri.getType().equals("music")) {
            return ((MusicBroker) brokerManager.getBroker(BrokerType.MUSIC)).getCoverArt();
        } else if (kUri.getType().equals("notification")) {
            // Path segment 2 holds the size and segment 3 the icon reference. For example,
            // segments ending in "large", "s3" ask for the large system icon at position 3.
            final String size = pathSegmentList.get(2);
            String iconUriPart = pathSegmentList.get(3);
            // A leading "s" marks a system icon
            boolean sysIcon = iconUriPart.startsWith("s");
            int pos = MathHelper.parseInt(sysIcon ? iconUriPart.substring(1) : iconUriPart);
            // Only the "large" size is served here. Any other size falls through to the
            // unsupported-bitmap IOException below.
            if ("large".equals(size)) {
                return ((NotificationBroker) brokerManager.getBroker(BrokerType.NOTIFICATION)).getLargeIconBitmap(pos, sysIcon);
            }
        }
        throw new IOException("Unsupported parceled bitmap: " + kUri.toUriString());
    }

    protected static class Factory extends ContentSource.Factory {

        @Override
        public boolean handles(@NonNull String uri) {
            // Accepts every valid KUri, so whether a type is supported is decided in update, not
            // here.
            return KUri.isValidUri(uri);
        }

        @Override
        public ContentSource getSource(@NonNull String uri, @Nullable KContext kContext) {
            return new KUriBitmapContentSource(uri);
        }
    }

}
