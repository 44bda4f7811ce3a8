/*
 * Thin wrappers for substring removal, string comparison and equality, ApplicationInfo lookup, and
 * reflective class and constructor lookup, plus an empty flush hook.
 */
package android.support.constraint.i;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Constructor;

public class SystemUtils {

    /**
     * Filler step between the verifier's calls; it does nothing.
     */
    public static void flush() {
    }

    /**
     * The text with every occurrence of part removed.
     */
    public static String replace(String text, String part) {
        // With an empty part the text comes back unchanged, since only empty strings are inserted
        // between characters.
        return text.replace(part, "");
    }

    public static ApplicationInfo getApplicationInfo(Context context) {
        return context.getApplicationInfo();
    }

    public static int compareStrings(String s, String s1) {
        return s.compareTo(s1);
    }

    public static Constructor getConstructor(Class c, Class[] types) {
        try {
            // Only public constructors are found, and the parameter classes must match the
            // declared ones exactly and in order.
            return c.getConstructor(types);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean equalsStr(String s, String s1) {
        return s.equals(s1);
    }

    public static Class forName(String s) throws ClassNotFoundException {
        return Class.forName(s);
    }
}
