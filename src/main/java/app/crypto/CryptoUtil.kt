/*
 * Encrypts and decrypts strings with a DES key built from the UTF-8 bytes of a caller-supplied key
 * string, passing ciphertext around as URL-safe, unwrapped Base64 text. The two methods mirror
 * each other, so decrypt only recovers text when it gets the same key string and the exact Base64
 * output of encrypt. Both return null on null input or on any exception, which is logged rather
 * than thrown.
 */
package app.crypto

import android.annotation.SuppressLint
import android.util.Base64
import android.util.Log
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import org.lansaza.lib.KLog

object CryptoUtil {
    private val TAG = KLog.tagFor(CryptoUtil::class.java)
    private const val CHARSET_NAME = "UTF8"
    private const val ALGORITHM = "DES"
    /**
     * URL_SAFE swaps the Base64 characters that clash in URLs, and NO_WRAP leaves out line breaks;
     * decode and encode must share these flags or the text will not round-trip.
     */
    private const val base64Flags = Base64.URL_SAFE or Base64.NO_WRAP

    @SuppressLint("GetInstance")
    @JvmStatic
    fun decrypt(k: String?, value: String?): String? {
        try {
            if (k == null || value == null) {
                return null
            }

            val res = Base64.decode(value, base64Flags)

            val key = k.toByteArray(Charset.forName(CHARSET_NAME))
            // DESKeySpec reads the first 8 key bytes and throws when given fewer, so a key string
            // shorter than 8 UTF-8 bytes makes this method return null through the catch below.
            val dks = DESKeySpec(key)
            val keyFactory = SecretKeyFactory.getInstance(ALGORITHM)
            val secretKey = keyFactory.generateSecret(dks)
            val cipher = Cipher.getInstance(ALGORITHM)
            cipher.init(Cipher.DECRYPT_MODE, secretKey)
            val b = cipher.doFinal(res)
            return String(b, Charset.forName(CHARSET_NAME))
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }

        return null
    }

    @SuppressLint("GetInstance")
    @JvmStatic
    fun encrypt(k: String?, value: String?): String? {
        try {
            if (k == null || value == null) {
                return null
            }

            val key = k.toByteArray(Charset.forName(CHARSET_NAME))
            val dks = DESKeySpec(key)
            val keyFactory = SecretKeyFactory.getInstance(ALGORITHM)
            val secretKey = keyFactory.generateSecret(dks)

            val clearText = value.toByteArray(Charset.forName(CHARSET_NAME))

            val cipher = Cipher.getInstance(ALGORITHM)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            val b = cipher.doFinal(clearText)
            // The result is Base64 text that decrypt reverses by decoding before deciphering.
            return Base64.encodeToString(b, base64Flags)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }

        return null
    }
}
