/*
 * Static access to remote config values from the source held by ProviderHolder. getRawValue
 * returns a trimmed raw string, and getDecodedString adds Base64 padding and decoding. getKeyList
 * runs decryptValue with the native seed and splits the result for KeyRotator. getMinRelease and
 * getLastUpdateTime fall back to 0 and decoding failures to "", so callers get no exceptions from
 * those paths.
 */
package org.lansaza.lib.remoteconfig;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.AesCrypto;
import org.lansaza.lib.utils.CompressionHelper;

public class RemoteConfigHelper {

    static {
        // Runs before any use of the class. getSeedNative depends on this library; without it the
        // encrypted values read as unavailable ("").
        try {
            System.loadLibrary("remote-config-lib");
        } catch (UnsatisfiedLinkError e) {
            KLog.warn("RemoteConfigHelper", "remote-config-lib not available");
        }
    }

    /*===== Constants =====*/

    public static final String GOOGLE_MAPS_KEY = "google_maps_key_main";
    public static final String HERE_MAPS_KEY = "here_maps_key_main";
    public static final String GOOGLE_MAPS_KEY_ALT = "google_maps_key_alt";
    public static final String GEOCODE_KEY = "kustom_rocks_geocode";
    public static final String DATA_ALT_ONE_MAIN = "data_alt_one_main";
    public static final String DATA_ALT_ONE_RND = "data_alt_one_rnd";
    public static final String DATA_ALT_THREE_MAIN = "data_alt_three_main";
    public static final String DATA_ALT_THREE_RND = "data_alt_three_rnd";
    public static final String DATA_ALT_FOUR_MAIN = "data_alt_four_main";
    public static final String DATA_ALT_FOUR_RND_12 = "data_alt_four_rnd_12";
    public static final String DATA_ALT_FOUR_RND_72 = "data_alt_four_rnd_72";
    public static final String DATA_ALT_FIVE_MAIN = "data_alt_five_main";
    public static final String DATA_ALT_FIVE_RND = "data_alt_five_rnd";
    public static final String WEATHER_PROVIDERS = "weather_providers";
    public static final String TIMEZONE_SEARCH_KEY = "tz_search_timezonedb";

    private static final String MIN_RELEASE_KEY = "min_release";
    private static final String TAG = KLog.tagOf(RemoteConfigHelper.class);

    public static String getDecodedString(@NonNull String key) {
        StringBuilder value = new StringBuilder(getRawValue(key));
        if (!StringUtils.isEmpty(value.toString())) {
            // The remainder of the length by 4 decides the padding: a length of 10 leaves 2 and
            // gets "==", giving 12; a remainder of 3 gets none.
            int len = value.length() % 4;
            if (len < 3 && len > 0)
                for (int i = 0; i < len; i++) {
                    value.append("=");
                }
            try {
                byte[] byteArray = Base64.decode(value.toString(), Base64.DEFAULT);
                return new String(byteArray);
            } catch (Exception e) {
                // Decode errors are only printed, and the method then returns "".
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Steps run in this order: raw value, StringUtils.reverse, padding, AES decrypt with the native
     * seed, Base64 decode, decompress. Any exception anywhere in the chain, or a missing native
     * library, yields "".
     */
    private static String decryptValue(@NonNull String key) {
        StringBuilder value = new StringBuilder(getRawValue(key));
        if (!StringUtils.isEmpty(value.toString())) {
            try {
                // The reversal comes before the padding, so the '=' characters land at the end of
                // the reversed text that AES receives.
                value = new StringBuilder(StringUtils.reverse(value.toString()));
                int len = value.length() % 4;
                if (len < 3 && len > 0)
                    for (int i = 0; i < len; i++) {
                        value.append("=");
                    }
                return CompressionHelper.decompress(
                        Base64.decode(new StringBuilder(AesCrypto.decrypt(value.toString(),
                                getSeedNative())).toString(), Base64.DEFAULT)
                );
            } catch (Exception | UnsatisfiedLinkError e) {
                // UnsatisfiedLinkError is caught here too, because getSeedNative throws it when
                // the static load failed.
                e.printStackTrace();
            }
        }
        return "";
    }

    private static native String getSeedNative();

    public static long getLastUpdateTime() {
        try {
            // Any exception from the provider is turned into 0, meaning no known update time.
            return getProvider().getUpdateTime();
        } catch (Exception e) {
            KLog.warn(TAG, "Unable to get last firebase config update");
            return 0;
        }
    }

    public static int getMinRelease(@NonNull String module) {
        // For module "editor" the key is "min_release_editor"; a missing or non-numeric value
        // gives 0.
        return NumberUtils.toInt(getRawValue(String.format("%s_%s", MIN_RELEASE_KEY, module)), 0);
    }

    private RemoteConfigHelper() {
    }

    public static void rotateKey(boolean now) {
        getProvider().rotate(now);
    }

    static String[] getKeyList(@NonNull String key) {
        // decryptValue never returns null, so a failure gives "" and StringUtils.split returns an
        // empty array, which makes KeyRotator.Builder skip the group; empty tokens between commas
        // are dropped.
        return StringUtils.split(
                decryptValue(key),
                ","
        );
    }

    private static RemoteConfigSource getProvider() {
        return ProviderHolder.INSTANCE;
    }

    public static String getRawValue(@NonNull String key) {
        // Every value read through this class is trimmed here, including the input to both
        // decoding paths.
        return getProvider().getValue(key).trim();
    }

}
