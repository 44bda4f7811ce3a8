/*
 * Installs a made-up signature for the app's own package and checks that verify rejects it whether
 * or not the debuggable flag is set, while checkDebuggable follows the flag.
 */
package android.support.constraint.i;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageSignatureVerifierTest {

    @Test
    public void madeUpSignatureFailsDebuggableOrNot() {
        Context context = RuntimeEnvironment.getApplication();
        // Writing into the shadow's mutable PackageInfo changes what a GET_SIGNATURES lookup
        // returns for this package.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{new Signature("0a1b2c3d")};
        assertFalse(PackageSignatureVerifier.checkDebuggable(context));
        assertFalse(PackageSignatureVerifier.verify(context));

        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(PackageSignatureVerifier.checkDebuggable(context));
        assertFalse(PackageSignatureVerifier.verify(context));

        // checkDebuggable accepts a String here but throws ClassCastException, so any argument
        // that is not a Context fails this way.
        assertThrows(ClassCastException.class, () -> PackageSignatureVerifier.checkDebuggable("not a context"));
    }
}
