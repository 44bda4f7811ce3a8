/*
 * Fetches the app's own PackageInfo with signatures and turns its first signature into text,
 * alongside wrappers for boxing, StringBuilder output, prefix tests and reflective construction.
 * Checked failures are rethrown as IllegalStateException with the cause kept.
 */
package android.support.constraint.i;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Constructor;

public class ObjectUtils {

    /**
     * Filler step between the verifier's calls; it does nothing.
     */
    public static void sync() {
    }

    /**
     * The app's own package with its signatures. The own package is always installed, so a
     * NameNotFoundException is rethrown unchecked.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The signature text that the verifier hashes: the first signature as a hex string.
     */
    public static String asText(PackageInfo info) {
        // Only signatures[0] is read; an empty array throws ArrayIndexOutOfBoundsException.
        return info.signatures[0].toCharsString();
    }

    public static Integer boxInt(int i) {
        return Integer.valueOf(i);
    }

    public static String toStringValue(StringBuilder builder) {
        return builder.toString();
    }

    public static Object newInstance(Constructor constructor, Object[] args) {
        try {
            // Arguments go to the constructor in order; instantiation, access and invocation
            // failures are all ReflectiveOperationException subclasses, so each is caught here.
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean startsWith(String s, Object prefix) {
        // Because of the cast, a prefix that is not a String throws ClassCastException instead of
        // returning false.
        return s.startsWith((String) prefix);
    }
}
