/*
 * Turns a string into zlib-deflated bytes and back. Both directions use the platform default
 * charset, so both must run under the same charset. Each call creates its own Deflater or Inflater
 * and releases it with end().
 */
package org.lansaza.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CompressionHelper {

    private CompressionHelper() {}

    public static byte[] compress(String data) throws IOException
    {
        Deflater deflater = new Deflater();
        byte[] bytes = data.getBytes();
        deflater.setInput(bytes);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bytes.length);

        // finish() marks the input as complete; without it finished() never turns true and the
        // loop below would not end.
        deflater.finish();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            int count = deflater.deflate(buffer);
            outputStream.write(buffer, 0, count);
        }
        outputStream.close();
        deflater.end();

        return outputStream.toByteArray();
    }

    public static String decompress(byte[] bytes) throws IOException, DataFormatException
    {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);

        // The input length is only a starting capacity; the stream grows as needed.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bytes.length);
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            // Truncated input, or input that needs a preset dictionary, makes inflate return 0
            // without ever finishing; this check turns that endless loop into an exception.
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                inflater.end();
                throw new DataFormatException("Incomplete compressed data");
            }
            outputStream.write(buffer, 0, count);
        }
        outputStream.close();
        inflater.end();

        return outputStream.toString();
    }
}
