/*
 * Static one-line wrappers over JDK calls for parsing, hashing and hex output; each forwards its
 * arguments, and a checked exception is rethrown unchecked so callers need no try block.
 */
package android.support.constraint.i;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ConvertUtils {

    public static int toInt(String s) {
        return Integer.parseInt(s);
    }

    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int hashCodeOf(Object obj) {
        return obj.hashCode();
    }

    /**
     * Lower-case hex, two digits a byte.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff maps a negative byte such as -1 to 255, so it prints as ff and not
            // as a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static boolean equalsIgnoreCase(String s, String s1) {
        return s.equalsIgnoreCase(s1);
    }
}
