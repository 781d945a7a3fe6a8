/*
 * Encrypts and decrypts strings with DES, using a key built from the seed's UTF-8 bytes.
 * Ciphertext is exchanged as URL-safe Base64 without line wrapping. Both methods return null for a
 * null argument or on any failure, logging the exception, so callers must check for null.
 * Decryption succeeds only with the same seed and the same Base64 flags used for encryption.
 */
package org.lansaza.lib.utils;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.lansaza.lib.KLog;

public class DESHelper {

    private final static String logTag = KLog.makeLogTag(DESHelper.class);

    public static String encrypt(String seed, String cleartext) {
        if (seed == null || cleartext == null) {
            return null;
        }
        try {
            // DESKeySpec takes the first 8 bytes: a seed shorter than 8 bytes throws and gives
            // null, and seeds that share their first 8 bytes give the same key.
            DESKeySpec spec = new DESKeySpec(seed.getBytes("UTF8"));
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(spec);
            byte[] rawData = cleartext.getBytes("UTF8");
            // "DES" alone leaves the mode and padding to the provider's defaults; decrypt relies
            // on the same defaults.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedData = cipher.doFinal(rawData);
            return Base64.encodeToString(encryptedData, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        return null;
    }

    public static String decrypt(String seed, String encrypted) {
        if (seed == null || encrypted == null) {
            return null;
        }
        try {
            // Input that isn't valid Base64 throws an IllegalArgumentException here, which is
            // caught below and returns null.
            byte[] encryptedData = Base64.decode(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
            DESKeySpec spec = new DESKeySpec(seed.getBytes("UTF8"));
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(spec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            // A wrong seed or damaged data usually fails here with a padding error, giving null.
            byte[] decryptedData = cipher.doFinal(encryptedData);
            return new String(decryptedData, "UTF8");
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        return null;
    }
}
