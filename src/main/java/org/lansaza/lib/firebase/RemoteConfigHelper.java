/*
 * Reads string values by key from the Firebase Remote Config object and decodes them.
 * getRemoteString supplies every value. getDecodedString only Base64-decodes one.
 * getDecodedStringList runs a longer chain: Base64, AES decryption keyed by the native
 * getSeedNative string, a second Base64 pass and zlib inflation. The resulting text and a comma
 * then go to n.a.a.b.b.a, which builds the array. The static block must load the native library
 * before getSeedNative can run. Decoding failures inside the try blocks end as an empty string
 * instead of propagating.
 */
package org.lansaza.lib.firebase;

import android.util.Base64;

import com.google.firebase.remoteconfig.internal.k_2;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.lansaza.lib.KLog;

public class RemoteConfigHelper {

    private final static String TAG = KLog.makeLogTag(RemoteConfigHelper.class);

    static {
        // Runs once when the class is initialised, so getSeedNative is bound before any decoding
        // method can call it.
        System.loadLibrary("remote-config-lib");
    }

    private RemoteConfigHelper() {
    }

    /**
     * Any exception while reading the fetch time is logged and reported as 0, so callers get 0
     * rather than an error.
     */
    public static long getLastFetchTime() {
        try {
            return ((k_2)
                    com.google.firebase.remoteconfig.a.c().a())
                    .a();
        } catch (Exception e) {
            KLog.warning(TAG, "Unable to get last firebase config update");
        }
        return 0;
    }

    static String[] getDecodedStringList(String id) {
            StringBuilder st = new StringBuilder(getRemoteString(id));
            String out;

        try {
                if (!n.a.a.b.b.a((CharSequence) st.toString())) {
                    String encrypted = n.a.a.b.b.b(st.toString());
                    StringBuilder encryptedEncoded = new StringBuilder(encrypted);

                    // Pad the Base64 to prevent errors
                    int mod = encryptedEncoded.length() % 4;
                    // Only remainders 1 and 2 are padded, with as many '=' as the remainder: a
                    // 6-character value has remainder 2 and gets two '=' to reach 8.
                    if (mod < 3 && mod > 0) {
                        for (int i = 0; i < mod; i++) {
                            encryptedEncoded.append("=");
                        }
                    }

                    String encoded = encryptedEncoded.toString();
                    String seed = getSeedNative();
                    // The decoded bytes go straight into an AES/ECB/NoPadding cipher, so their
                    // length must be a multiple of the 16-byte block and the seed bytes must form
                    // a valid AES key size; otherwise the outer catch turns the failure into an
                    // empty string.
                    byte[] encrypted_encodedBytes = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
                    byte[] seedBytes = seed.getBytes();
                    SecretKeySpec seedBytesKey = new SecretKeySpec(seedBytes, "AES");
                    Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                    cipher.init(Cipher.DECRYPT_MODE, seedBytesKey);
                    byte[] decrypted = cipher.doFinal(encrypted_encodedBytes);
                    // Trimming strips leading and trailing whitespace and control characters,
                    // including zero bytes, which NoPadding would otherwise leave in the text.
                    StringBuilder decryptedString = new StringBuilder(new String(decrypted).trim());
                    byte[] zipdata = Base64.decode(decryptedString.toString(), Base64.DEFAULT);

                    try {

                        // The inflater expects zlib-wrapped data; the loop drains its output 1024
                        // bytes at a time into a growing stream until it reports finished.
                        Inflater decompresser = new Inflater();
                        decompresser.setInput(zipdata);
                        ByteArrayOutputStream decompressed = new ByteArrayOutputStream(zipdata.length);
                        byte[] buf = new byte[1024];

                        while (!decompresser.finished()) {
                            int count = decompresser.inflate(buf);
                            decompressed.write(buf, 0, count);
                        }

                        decompressed.close();
                        decompresser.end();
                        out = decompressed.toString();

                    } catch (Exception e) {
                        out = "";
                        e.printStackTrace();
                    }
                } else {
                    out = "";
                }

        } catch (Exception e) {
            out ="";
            e.printStackTrace();
        }

        String[] result = n.a.a.b.b.a(out, ",");

        return result;
    }

    public static int getMinReleaseVersion(String suffix) {
        // Builds the key from the suffix, so suffix "pro" reads the value named min_release_pro;
        // that value and 0 go to n.a.a.b.f.a.a for the result.
        String key = String.format("%s_%s", "min_release", suffix);
        return n.a.a.b.f.a.a(getRemoteString(key), 0);
    }

    public static String getRemoteString(String key)
    {
        // n.d.d.a.fb_defaults is registered on every call before the lookup, and the value is
        // trimmed so the decoders get no surrounding whitespace.
        com.google.firebase.remoteconfig.a rconfig = com.google.firebase.remoteconfig.a.c();
        rconfig.a(n.d.d.a.fb_defaults);
        return rconfig.a(key).trim();
    }

    public static String getDecodedString(String id) {

        StringBuilder encodedString = new StringBuilder(getRemoteString(id));

        if (!n.a.a.b.b.a((CharSequence) encodedString.toString())) {

            // Same padding rule as getDecodedStringList: remainder 1 gets one '=', remainder 2
            // gets two, remainder 3 is left alone.
            int mod = encodedString.length() % 4;

            if (mod < 3 && mod > 0) {
                for (int i = 0; i < mod; i++) {
                    encodedString.append("=");
                }
            }

            try {
                // A malformed value makes Base64.decode throw, which is printed and turned into an
                // empty result; the bytes become text in the platform default charset.
                byte[] decodedString = Base64.decode(encodedString.toString(), Base64.DEFAULT);
                return new String(decodedString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";

        } else {
            return "";
        }
    }

    private static native String getSeedNative();

}
