/*
 * Registers a signature for the app's package in Robolectric, sets the debuggable flag if asked,
 * and prints the verifier's verdict, the debuggable check, the package name and the SHA-256 of the
 * signature bytes. The signature and debuggable system properties choose the inputs, and the
 * default signature is the same one the tests use.
 */
package android.support.constraint.i;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: registers a signature (hex) and the debuggable flag for the app's package, as Android's
 * installer would, and prints what PackageSignatureVerifier makes of them. Run it as
 * mvn -q test -Dtest=VerifierExample -Dsignature=0a1b2c3d -Ddebuggable=true
 */
@RunWith(RobolectricTestRunner.class)
public class VerifierExample {

    @Test
    public void run() {
        String hex = System.getProperty("signature", "0a1b2c3d");
        Context context = RuntimeEnvironment.getApplication();
        Signature signature = new Signature(hex);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{signature};
        // Boolean.getBoolean is true only when the property equals true, ignoring case; any other
        // value or no value leaves the flag unset.
        if (Boolean.getBoolean("debuggable")) {
            context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        }
        MessageDigest digest = PackageSignatureVerifier.getDigest("SHA-256");
        // toByteArray gives the raw bytes that the hex text encodes, so the printed hash is of
        // those bytes and not of the text.
        PackageSignatureVerifier.updateDigest(digest, signature.toByteArray());
        System.out.println("verify(context): " + PackageSignatureVerifier.verify(context));
        System.out.println("checkDebuggable(context): " + PackageSignatureVerifier.checkDebuggable(context));
        System.out.println("getAppInfo(context).packageName: "
                + PackageSignatureVerifier.getAppInfo(context).packageName);
        System.out.println("SHA-256 of the signature: " + PackageSignatureVerifier.bytesToHex(digest.digest()));
    }
}
