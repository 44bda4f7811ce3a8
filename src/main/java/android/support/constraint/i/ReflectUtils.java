/*
 * Holds only a static hook; calling it changes no state.
 */
package android.support.constraint.i;

public class ReflectUtils {

    /**
     * Filler step between the verifier's calls; it does nothing.
     */
    public static void reset() {
    }
}
