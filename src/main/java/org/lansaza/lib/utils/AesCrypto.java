package org.lansaza.lib.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts AES encrypted content
 */
public class AesCrypto {
    private static final String ALGORITHM = "AES";

    /**
     * Private constructor for utility classes.
     */
    private AesCrypto() {
        // There is nothing to do here
    }

    /**
     * @param encoded  encoded string
     * @param sKeySpec key
     * @return decoded text
     * @throws GeneralSecurityException if decryption fails
     */
    public static String decrypt(String encoded, String sKeySpec) throws GeneralSecurityException {

        byte[] encodedBytes = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
        SecretKeySpec skeySpec = new SecretKeySpec(sKeySpec.getBytes(), ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] ciphertext = cipher.doFinal(encodedBytes);
        return new String(ciphertext).trim();
    }
}
