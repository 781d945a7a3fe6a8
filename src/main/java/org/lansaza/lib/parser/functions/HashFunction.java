/*
 * Computes the hex digest of a text argument with the JDK MessageDigest. A lowercase algorithm
 * option is first mapped to its standard name, and an unknown option fails as a FunctionException.
 */
package org.lansaza.lib.parser.functions;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import org.lansaza.engine.R;
import org.lansaza.lib.parser.ParserContext;

/**
 * Function "hash": hash(text[, algorithm]) gives the hex digest of the text, md5 by default (md5,
 * sha1, sha256).
 */
public class HashFunction extends DocumentedFunction {

    public HashFunction() {
        super("hash", R.string.function_hash_title, R.string.function_hash_desc, 1, 2);
        addArgument(ArgType.TEXT, "text", R.string.function_hash_arg_text, false);
        addArgument(ArgType.OPTION, "algorithm", R.string.function_hash_arg_algorithm, true);
        addFunctionExample("\"hello\"", R.string.function_hash_example);
        addFunctionExample("\"hello\", sha256", R.string.function_hash_example_sha256);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_tc;
    }

    @Override
    public Object evaluate(Iterator<Object> arguments, ParserContext context) throws FunctionException {
        String text = arguments.next().toString();
        // The option is trimmed and lowercased, so " SHA256 " selects SHA-256. With no second
        // argument md5 is used.
        String algorithm = arguments.hasNext() ? arguments.next().toString().trim().toLowerCase() : "md5";
        String name;
        switch (algorithm) {
            case "md5":
                name = "MD5";
                break;
            case "sha1":
                name = "SHA-1";
                break;
            case "sha256":
                name = "SHA-256";
                break;
            default:
                throw new FunctionException("Invalid hash algorithm: " + algorithm);
        }
        try {
            // The text is hashed as its UTF-8 bytes. The digest is 16, 20 or 32 bytes for MD5,
            // SHA-1 or SHA-256.
            byte[] digest = MessageDigest.getInstance(name).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so -1 prints "ff". The %02x
                // format pads 10 to "0a", so the result is always twice the digest length, for
                // example 32 characters for MD5.
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new FunctionException("Unsupported hash algorithm: " + name);
        }
    }
}
