/*
 * Checks the running app's signing identity by hashing text derived from its package info and
 * comparing the hashes with integers decoded from one shared short table. verify gets each
 * expected value and each helper string from encodedTable through decodeString. The offset, length
 * and key for each call come from XORing a constant with the String.hashCode of a fixed short
 * string, computed by hashOf. verify then runs three hash checks and a debuggable check, and all
 * four must pass. The other static methods cast Object arguments to concrete types and forward
 * them to helper classes, adding calls whose results are discarded.
 */
package android.support.constraint.i;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;

import java.io.File;
import java.lang.reflect.Constructor;
import java.security.MessageDigest;

/**
 * All state is static. The constructor only calls two helpers, so an instance carries nothing of
 * its own.
 */
public class PackageSignatureVerifier {

    public static boolean initialized;
    public static int counter = 0xFFFFFFB0;
    /**
     * decodeString reads a slice of this table and turns each entry table[offset + i] into the
     * char table[offset + i] ^ key. verify reads several slices from this one array, so changing
     * an entry or its position changes every slice that covers it.
     */
    private static final short[] encodedTable = {1014, 1022, 1015, 1010, 1015, 1011, 1008, 1015, 1014, 1011, 4054, 3167, 3861,
            1053, 3516, 1562, 3106, 462, 466, 467, 464, 471, 467, 465, 475, 470, 475, 475, 6996, 2351, 2679, 1947, 79,
            3986, 2669, 2665, 2664, 2668, 2671, 2668, 2669, 2668, 2662};

    public PackageSignatureVerifier() {
        StringUtils.touch();
        ReflectUtils.reset();
    }

    /**
     * Compares hashes of the app's signature text with values in the encoded table, and checks
     * whether the app is debuggable.
     */
    public static boolean verify(Context context) {
        boolean result = false;
        String signature = ObjectUtils.asText(ObjectUtils.getPackageInfo(context));
        // Every key, offset and length passed to decodeString is worked out at run time from
        // String.hashCode. That result is fixed by the Java specification's formula s[0]*31^(n-1)
        // + ... + s[n-1], so it is the same on every run and device.
        int key = 0x1abe60 ^ hashOf("\u06e5\u06e0\u06e2");
        int expected = ConvertUtils.toInt(decodeString(encodedTable,
                0x1ab2c6 ^ hashOf("\u06e2\u06e3\u06e7"),
                0x1ac541 ^ hashOf("\u06e7\u06e1\u06e5"), key));
        // The comparisons below are between 32-bit hash values, not between the texts themselves.
        int actual = hashOf(signature);
        int key1 = 0x1ab555 ^ hashOf("\u06e3\u06e2\u06e5");
        // XOR undoes itself, so the first check passes exactly when actual equals expected ^ mask.
        // For example, with expected 0x30 and mask 0x0F, actual must be 0x3F.
        int mask = hashOf(decodeString(encodedTable,
                0x1aa729 ^ hashOf("\u06df\u06e0\u06e4"),
                0x1ab66e ^ hashOf("\u06e3\u06e2\u06e8"), key1));
        boolean firstMatches;
        // The first check does not compare hashes directly. The signature text's hash is XORed with
        // the hash of a second decoded string before it is compared.
        if (expected == (actual ^ mask)) {
            // Both branches make the same calls in a different order and discard their results.
            // Only firstMatches carries the outcome forward.
            getFour();
            ReflectUtils.reset();
            firstMatches = true;
        } else {
            ReflectUtils.reset();
            getFour();
            firstMatches = false;
        }

        int key2 = 0x1aa63a ^ hashOf("\u06df\u06e6\u06e0");
        int expected1 = ConvertUtils.toInt(decodeString(encodedTable,
                0x1ac230 ^ hashOf("\u06e6\u06e6\u06e1"),
                0x1abe22 ^ hashOf("\u06e5\u06e4\u06e8"), key2));
        int key3 = 0x1aa0f9 ^ hashOf("\u06e0\u06e3\u06e4");
        // Before hashing, the second check runs the signature text through SystemUtils.replace with
        // the upper-cased decoded string.
        int actual1 = hashOf(SystemUtils.replace(signature,
                StringUtils.toUpper(decodeString(encodedTable,
                        0x1aaede ^ hashOf("\u06e1\u06e1\u06e2"),
                        0x1aa7e7 ^ hashOf("\u06df\u06e6\u06e8"), key3))));
        boolean secondMatches;
        // Unlike the first check, this one compares the hash directly with no mask.
        if (expected1 == actual1) {
            StringUtils.touch();
            ObjectUtils.sync();
            ReflectUtils.reset();
            ObjectUtils.sync();
            secondMatches = true;
        } else {
            SystemUtils.flush();
            secondMatches = false;
        }

        int key4 = 0x1aa5dd ^ hashOf("\u06e1\u06e7\u06e8");
        int expected2 = ConvertUtils.toInt(decodeString(encodedTable,
                0x1ac1a4 ^ hashOf("\u06e6\u06e1\u06e1"),
                0x1ac1aa ^ hashOf("\u06e6\u06e2\u06df"), key4));
        // The third check hashes the signature after it passes through StringUtils.normalize
        // twice, then compares that hash directly with expected2.
        int actual2 = hashOf(StringUtils.normalize(StringUtils.normalize(signature)));
        boolean thirdMatches;
        if (expected2 == actual2) {
            SystemUtils.flush();
            ReflectUtils.reset();
            StringUtils.touch();
            thirdMatches = true;
        } else {
            StringUtils.touch();
            thirdMatches = false;
        }

        // Every hash check and this debuggable check runs on every call. Only the nested ifs below
        // decide result.
        boolean debuggable = checkDebuggable(context);
        // The result is true only when all three hash checks match and checkDebuggable also
        // returns true. Any failed check leaves result false.
        if (firstMatches) {
            SystemUtils.flush();
            StringUtils.touch();
            SystemUtils.flush();
            getFour();
            if (secondMatches) {
                StringUtils.touch();
                StringUtils.touch();
                SystemUtils.flush();
                if (thirdMatches) {
                    SystemUtils.flush();
                    if (debuggable) {
                        SystemUtils.flush();
                        getFour();
                        result = true;
                    } else {
                        ObjectUtils.sync();
                    }
                }
            } else {
                StringUtils.touch();
                ObjectUtils.sync();
            }
        } else {
            ReflectUtils.reset();
        }
        getFour();
        return result;
    }

    public static boolean checkDebuggable(Object context) {
        // The cast fails with ClassCastException unless context is a Context.
        return SignatureUtils.isDebuggable((Context) context);
    }

    /**
     * Returns decodeBase64's array as is; the ReflectUtils call after it does not use bytes.
     */
    public static byte[] decodeBytes(Object text, int flags) {
        byte[] bytes = decodeBase64(text, flags);
        ReflectUtils.reset();
        return bytes;
    }

    /**
     * Malformed input throws IllegalArgumentException.
     */
    public static byte[] decodeBase64(Object text, int flags) {
        return Base64.decode((String) text, flags);
    }

    /**
     * Reverses a two-step character mask. Each even index is XORed with 0x6ced and the odd index
     * after it with that odd index, so index 3 becomes chars[3] ^ 3. With an odd length, the last
     * character gets only the 0x6ced mask.
     */
    public static String decodeChars(String text) {
        // String.toCharArray returns a new array, so masking chars in place leaves the caller's
        // string unchanged.
        char[] chars = toCharArray(text);
        // The body also advances i to the odd partner, so each pass handles one even/odd pair.
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ 0x6ced);
            if (i + 1 < chars.length) {
                i++;
                // For example, with length 4, indexes 0 and 2 are XORed with 0x6ced, index 1 with
                // 1 and index 3 with 3. The loop header's i++ then moves past the odd index to the
                // next even one.
                chars[i] = (char)(chars[i] ^ i);
            }
        }
        return new String(chars);
    }

    public static Boolean boxBoolean(boolean value) {
        // Returns whatever StringUtils.boxBoolean gives back; the three calls after it do not
        // change boxed.
        Boolean boxed = StringUtils.boxBoolean(value);
        ObjectUtils.sync();
        StringUtils.touch();
        getFour();
        return boxed;
    }

    public static Integer boxInt(int value) {
        Integer boxed = ObjectUtils.boxInt(value);
        ObjectUtils.sync();
        return boxed;
    }

    /**
     * The algorithm name is cast to String, so passing any other type throws ClassCastException
     * before the lookup.
     */
    public static MessageDigest getDigest(Object algorithm) {
        MessageDigest digest = ConvertUtils.getDigest((String) algorithm);
        getFour();
        SystemUtils.flush();
        return digest;
    }

    public static File canonical(Object file)
    {
        // Each of the three sync calls runs after the canonical file is obtained and does not
        // touch it.
        File canonicalFile = StringUtils.canonicalFile((File) file);
        ObjectUtils.sync();
        ObjectUtils.sync();
        ObjectUtils.sync();
        return canonicalFile;
    }

    /**
     * Returns the constant 4, and every call in this class throws the value away.
     */
    public static int getFour() {
        return 4;
    }

    /**
     * Throws ClassCastException if text is not a String and NullPointerException if it is null.
     * verify uses it to derive every key, offset and length.
     */
    public static int hashOf(Object text)
    {
        return ((String)text).hashCode();
    }

    public static int hashValue(Object value) {
        return ConvertUtils.hashCodeOf(value);
    }

    /**
     * Gives the same value as hashValue, with three extra calls whose results are discarded.
     */
    public static int hashCodeOf(Object value) {
        int hash = ConvertUtils.hashCodeOf(value);
        SystemUtils.flush();
        ReflectUtils.reset();
        ObjectUtils.sync();
        return hash;
    }

    public static char[] toCharArray(Object text) {
        return ((String)text).toCharArray();
    }

    public static String builderToString(Object builder) {
        String s = ObjectUtils.toStringValue((StringBuilder) builder);
        ObjectUtils.sync();
        SystemUtils.flush();
        getFour();
        return s;
    }

    public static String bytesToHex(Object bytes) {
        return ConvertUtils.toHex((byte[]) bytes);
    }

    /**
     * Builds a string of length characters from table[offset] through table[offset + length - 1],
     * XORing each entry with key. If offset + length goes past the table end, it throws
     * ArrayIndexOutOfBoundsException. A negative length throws NegativeArraySizeException.
     */
    public static String decodeString(short table[], int offset, int length, int key)
    {
        // The array is sized from length before any table read, so a negative length fails here
        // first.
        char chars[] = new char[length];
        int index = 0;
        while (true)
        {
            SystemUtils.flush();
            // The bounds test comes after the first flush, so a zero length still calls flush once
            // and then returns an empty string.
            if (index >= length)
                break;
            SystemUtils.flush();
            ObjectUtils.sync();
            // The short entry is widened to int, XORed, then narrowed to char, which keeps the low
            // 16 bits. For example, entry 0x51 with key 0x10 gives 0x41, the letter A.
            chars[index] = (char)(table[offset + index] ^ key);
            index++;
            ReflectUtils.reset();
            ReflectUtils.reset();
            StringUtils.touch();
        }

        StringUtils.touch();
        String s = new String(chars);
        StringUtils.touch();
        return s;
    }

    public static byte[] stringToBytes(Object text)
    {
        // The conversion itself is done by StringUtils.toBytes; the two calls after it do not
        // change the array.
        byte[] bytes = StringUtils.toBytes((String)text);
        ReflectUtils.reset();
        ObjectUtils.sync();
        return bytes;
    }

    /**
     * Forwards to digestUpdate, which casts both arguments and calls MessageDigest.update. A wrong
     * type for either argument throws ClassCastException.
     */
    public static void updateDigest(Object digest, Object bytes)
    {
        digestUpdate(digest, bytes);
        SystemUtils.flush();
    }

    public static void digestUpdate(Object digest, Object bytes)
    {
        ((MessageDigest)digest).update((byte[])bytes);
    }

    public static int compare(Object text, Object other)
    {
        // Returns SystemUtils.compareStrings' result unchanged. Both arguments are cast to String
        // first.
        int result = SystemUtils.compareStrings((String)text, (String)other);
        SystemUtils.flush();
        StringUtils.touch();
        return result;
    }

    public static Object newInstance(Object constructor, Object args)
    {
        // args is cast to Object[], so a primitive array or an object that is not an array fails
        // the cast.
        Object instance = ObjectUtils.newInstance((Constructor) constructor, (Object[]) args);
        ObjectUtils.sync();
        return instance;
    }

    public static ApplicationInfo getAppInfo(Object context)
    {
        ApplicationInfo info = SystemUtils.getApplicationInfo((Context) context);
        StringUtils.touch();
        StringUtils.touch();
        return info;
    }

    public static Constructor findConstructor(Object type, Object parameterTypes)
    {
        // Casts type to Class and parameterTypes to Class[] before the lookup.
        return SystemUtils.getConstructor((Class)type, (Class[])parameterTypes);
    }

    public static boolean equalsIgnoreCase(Object text, Object other)
    {
        boolean result = ConvertUtils.equalsIgnoreCase((String) text, (String) other);
        StringUtils.touch();
        ObjectUtils.sync();
        return result;
    }

    public static boolean startsWithPrefix(Object text, Object prefix)
    {
        // Only text is cast here; prefix is passed on as an Object.
        boolean result = ObjectUtils.startsWith((String) text, prefix);
        ReflectUtils.reset();
        ReflectUtils.reset();
        return result;
    }

    public static boolean equalsValues(Object text, Object other)
    {
        boolean result = SystemUtils.equalsStr((String) text, (String) other);
        getFour();
        getFour();
        return result;
    }

    /**
     * ClassNotFoundException is declared so that a failed lookup reaches the caller.
     */
    public static Class<?> loadClass(String className)
            throws ClassNotFoundException
    {
        Class c = SystemUtils.forName(className);
        StringUtils.touch();
        return c;
    }

    /**
     * Returns true no matter what the touch call does.
     */
    public static boolean alwaysTrue()
    {
        StringUtils.touch();
        return true;
    }

}
