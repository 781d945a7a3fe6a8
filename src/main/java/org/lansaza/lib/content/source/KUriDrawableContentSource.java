/*
 * Produces an icon Drawable for notification KUris by loading a platform Icon from the
 * notification broker. The KUri is parsed once. The factory accepts only KUris whose authority is
 * "icon", update resolves the icon from the path segments, and modified reads a timestamp from the
 * first segment. Every failure in update leaves it as an IOException.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import java.io.IOException;
import java.util.List;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KUri;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.KBrokerManager;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.utils.MathHelper;

/**
 * {@link ContentSource} represents an icon drawable referenced by a KUri
 */

public class KUriDrawableContentSource extends ContentSource<Drawable> {

    private static final String logTag = KLog.makeLogTag(KUriBitmapContentSource.class);

    private final KUri kUri;

    private KUriDrawableContentSource(@NonNull String uri) {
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
            if (kUri.getType().equals("notification")) {
                // The first path segment of a notification uri is taken as a long timestamp. Parse
                // or lookup errors are logged and give 0, and so does any non-notification uri.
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
    public Class<Drawable> getOutputType() {
        return Drawable.class;
    }

    @Override
    public boolean remote() {
        return false;
    }

    /**
     * Marked for API 23 because Icon and its loadDrawable method are only available from that
     * level.
     */
    @Override
    @RequiresApi(api = 23)
    protected Drawable update(@NonNull Context context, @NonNull ContentFetchOptions options) throws IOException {
        KBrokerManager brokerManager = KBrokerManager.getInstance(context);
        List<String> pathSegmentList = kUri.toUri().getPathSegments();

        if (kUri.getType().equals("notification")) {
            try {
                NotificationBroker broker = (NotificationBroker) brokerManager.getBroker(BrokerType.NOTIFICATION);
                    // Segment 2 names the size and segment 3 the icon. "s3" is parsed to position
                    // 3 with the system flag set, and "12" to position 12 without it.
                    final String size = pathSegmentList.get(2);
                    String iconUriPart = pathSegmentList.get(3);
                    // A leading "s" marks a system icon
                    boolean sysIcon = iconUriPart.startsWith("s");
                    int pos = MathHelper.parseInt(sysIcon ? iconUriPart.substring(1) : iconUriPart);
                    Icon icon;
                    // Only the exact size "small" takes this branch. "large" and any other value
                    // try the large icon first and fall back to the small one, so a notification
                    // that has only a small icon still yields a drawable.
                    if ("small".equals(size)) {
                        icon = broker.getSmallIcon(pos, sysIcon);
                        if (icon == null) {
                            throw new IOException("Unable to open icon for: " + kUri);
                        }
                        return icon.loadDrawable(context);
                    } else {
                        icon = broker.getLargeIcon(pos, sysIcon);
                        if (icon == null) {
                            icon = broker.getSmallIcon(pos, sysIcon);
                        }
                        if (icon == null) {
                            throw new IOException("Unable to open icon for: " + kUri);
                        }
                        return icon.loadDrawable(context);
                    }
            } catch (Exception e) {
                // Wrapping every exception, including index errors from a short path and the
                // IOExceptions thrown above, leaves IOException as the only failure type callers
                // see.
                throw new IOException(e);
            }
        }
        throw new IOException("Unsupported parceled bitmap: " + kUri.toUriString());
    }

    protected static class Factory extends ContentSource.Factory {

        @Override
        public boolean handles(@NonNull String uri) {
            if (!KUri.isValidUri(uri)) {
                return false;
            }
            KUri kuri = new KUri.Builder(uri)
                    .build();

            // Only KUris with authority "icon" are claimed. The uri is parsed here again because
            // handles receives only the raw string.
            return kuri.getAuthority().equals("icon");
        }

        @Override
        public ContentSource getSource(@NonNull String uri, @Nullable KContext kContext) {
            return new KUriDrawableContentSource(uri);
        }
    }

}
