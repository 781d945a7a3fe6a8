package org.lansaza.lib;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Locator for a resource using the kuri:// scheme.
 * A KustomUri is made by the scheme (kuri://), authority, type
 * (see the defined TYPE xx), and additional path.
 * <p>
 * Example:
 * <p>
 * kuri://1234-1234-1234-1234/bitmap/abcdefgh
 * <p>
 * kuri://1234-1234-1234-1234/icon/dashboard
 * <p>
 * kuri://kfile/bitmap/test.jpg
 */
public class KustomUri implements Comparable<KustomUri> {

    protected static final String SCHEME = "kuri";

    public static final String TYPE_BITMAP = "bitmap";
    public static final String TYPE_ICON = "icon";
    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_COMPLICATION = "complication";
    public static final String TYPE_NOTIFICATION = "notification";

    private static final String TAG = KLog.tagFor(KustomUri.class);

    private final String authority;
    private final String type;
    private final String path;

    public static boolean isKuri(@Nullable Uri uri) {
        return uri != null && isValidKuri(uri.toString());
    }

    public static boolean isValidKuri(@Nullable String uri) {
        return !StringUtils.isEmpty(uri) && StringUtils.startsWith(uri, "kuri://") && uri.length() > 9;
    }

    @Override
    public int compareTo(@NonNull KustomUri another) {
        return another.toUriString().compareTo(toUriString());
    }

    @NonNull
    public String getAuthority() {
        return toUri().getAuthority();
    }

    @NonNull
    public String getPathSegment(int index) {
        final List<String> segments = toUri().getPathSegments();
        if (segments.size() > index + 1) {
            return segments.get(index + 1);
        }
        return "";
    }

    @NonNull
    public String getType() {
        return type;
    }

    @NonNull
    public String toUriString() {
        return "kuri://" + authority + "/" + type + "/" + (StringUtils.isEmpty(path) ? "" : path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KustomUri && ((KustomUri) o).toUriString().equals(toUriString());
    }

    @Override
    public int hashCode() {
        return toUriString().hashCode();
    }

    @NonNull
    public Uri toUri() {
        return Uri.parse(toUriString());
    }

    @Override
    public String toString() {
        return toUriString();
    }

    private KustomUri(Builder builder) {
        this.authority = builder.authority;
        this.type = builder.type;
        this.path = builder.path;
    }

    public static final class Builder {
        private String authority;
        private String type;
        /**
         * The path starts empty rather than null, so appendPath and toUriString treat it as having
         * no path.
         */
        private String path = "";

        public Builder() {
        }

        public Builder(String uri) {
            final Uri kuri = Uri.parse(uri);
            authority = kuri.getAuthority();

            final List<String> segments = kuri.getPathSegments();
            // segments.get(0) throws IndexOutOfBoundsException when the string has no path, so the
            // input must carry at least a type segment.
            type = segments.get(0);

            if (segments.size() > 1) {
                for (int i = 1; i < segments.size(); i++) {
                    path = (StringUtils.isEmpty(path) ? "" : path + "/") + segments.get(i);
                }
            }
        }

        /**
         * Each call adds one path piece. The StringUtils.isEmpty checks decide whether the argument
         * is skipped and whether a "/" separator goes before it.
         */
        public Builder appendPath(String path) {
            if (!StringUtils.isEmpty(path)) {
                if (StringUtils.isEmpty(this.path)) {
                    this.path = path;
                } else {
                    this.path += "/" + path;
                }
            }
            return this;
        }

        public KustomUri build() {
            return new KustomUri(this);
        }

        public Builder setAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }
    }

}
