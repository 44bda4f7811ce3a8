/*
 * Static wrappers for upper-casing, Unicode normalization, boxing, path canonicalization and UTF-8
 * encoding, plus an empty touch hook.
 */
package android.support.constraint.i;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;

public class StringUtils {

    /**
     * Filler step between the verifier's calls; it does nothing.
     */
    public static void touch() {
    }

    public static String toUpper(String s) {
        // Uses the default locale, so the result for letters such as i can vary with the device
        // locale.
        return s.toUpperCase();
    }

    public static String normalize(String s) {
        // NFC composes a base letter and a combining mark into one code point where one exists.
        return Normalizer.normalize(s, Normalizer.Form.NFC);
    }

    public static Boolean boxBoolean(boolean flag) {
        return Boolean.valueOf(flag);
    }

    public static File canonicalFile(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
