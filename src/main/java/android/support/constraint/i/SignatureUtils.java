/*
 * Reports whether the app is debuggable by testing the FLAG_DEBUGGABLE bit in its ApplicationInfo
 * flags.
 */
package android.support.constraint.i;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SignatureUtils {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
