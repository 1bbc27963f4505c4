/*
 * Each public UTF-8 method hands off to a private helper that takes the charset explicitly;
 * StandardCharsets.UTF_8 is a constant, so no charset lookup by name or checked exception is
 * involved.
 */
package ir.quavilin.rtmq.connector.codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Converts between strings and UTF-8 bytes; null input gives null output.
 */
public class StringUtils {
    private static byte[] getBytes(final String string, final Charset charset) {
        return string == null ? null : string.getBytes(charset);
    }

    public static byte[] getBytesUtf8(final String string) {
        return getBytes(string, StandardCharsets.UTF_8);
    }

    /**
     * Malformed UTF-8 bytes do not throw here: the String constructor substitutes the replacement
     * character for bad sequences.
     */
    private static String newString(final byte[] bytes, final Charset charset) {
        return bytes == null ? null : new String(bytes, charset);
    }

    public static String newStringUtf8(final byte[] bytes) {
        return newString(bytes, StandardCharsets.UTF_8);
    }
}
