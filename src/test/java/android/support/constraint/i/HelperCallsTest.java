/*
 * Robolectric tests that pin the behavior of PackageSignatureVerifier's static helpers by calling
 * each with literal inputs and comparing against the plain JDK or Android result. They cover XOR
 * and Base64 decoding, digest accumulation, comparison and hashing, reflective construction,
 * boxing and path canonicalization.
 */
package android.support.constraint.i;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.File;
import java.lang.reflect.Constructor;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperCallsTest {

    @Test
    public void decoding() {
        // Entry 0 is padding; entries 1 and 2 hold h and i each XORed with 7, so decoding from
        // offset 1 for length 2 with key 7 restores hi.
        short[] table = {0, 'h' ^ 7, 'i' ^ 7};
        assertEquals("hi", PackageSignatureVerifier.decodeString(table, 1, 2, 7));
        // Starting at 2 for length 2 needs index 3 of a three-entry table, which must throw and
        // not return a shorter string.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> PackageSignatureVerifier.decodeString(table, 2, 2, 7));

        // decodeChars is expected to XOR characters at even positions with 0x6ced and those at odd
        // positions with 1; the three-character case checks that a trailing even position also
        // uses 0x6ced.
        String even = new String(new char[]{(char) ('a' ^ 0x6ced), (char) ('b' ^ 1)});
        assertEquals("ab", PackageSignatureVerifier.decodeChars(even));
        String odd = new String(new char[]{(char) ('a' ^ 0x6ced), (char) ('b' ^ 1), (char) ('c' ^ 0x6ced)});
        assertEquals("abc", PackageSignatureVerifier.decodeChars(odd));

        assertArrayEquals("hi".getBytes(), PackageSignatureVerifier.decodeBase64("aGk=", Base64.DEFAULT));
        assertArrayEquals("hi".getBytes(), PackageSignatureVerifier.decodeBytes("aGk=", Base64.DEFAULT));
        // A single Base64 character cannot make up a whole byte, so decodeBytes must fail with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> PackageSignatureVerifier.decodeBytes("a", Base64.DEFAULT));
    }

    @Test
    public void digestsAccumulate() {
        MessageDigest digest = PackageSignatureVerifier.getDigest("SHA-256");
        // Feeding a and then bc through the two update helpers must give the SHA-256 of abc, which
        // shows both add to the same running digest.
        PackageSignatureVerifier.updateDigest(digest, PackageSignatureVerifier.stringToBytes("a"));
        PackageSignatureVerifier.digestUpdate(digest, PackageSignatureVerifier.stringToBytes("bc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                PackageSignatureVerifier.bytesToHex(digest.digest()));
    }

    @Test
    public void stringComparisonsAndHashes() {
        assertTrue(PackageSignatureVerifier.compare("a", "b") < 0);
        assertTrue(PackageSignatureVerifier.equalsIgnoreCase("Abc", "aBC"));
        assertFalse(PackageSignatureVerifier.equalsValues("Abc", "aBC"));
        assertTrue(PackageSignatureVerifier.equalsValues("abc", "abc"));
        assertTrue(PackageSignatureVerifier.startsWithPrefix("prefixed", "pre"));
        assertFalse(PackageSignatureVerifier.startsWithPrefix("prefixed", "fix"));
        assertEquals("abc".hashCode(), PackageSignatureVerifier.hashOf("abc"));
        // Integer's hashCode is the value itself, so 42 is the expected result.
        assertEquals(Integer.valueOf(42).hashCode(), PackageSignatureVerifier.hashValue(42));
        assertEquals("abc".hashCode(), PackageSignatureVerifier.hashCodeOf("abc"));
    }

    @Test
    public void reflectionBuildsObjectFromClassName() throws Exception {
        Class<?> c = PackageSignatureVerifier.loadClass("java.lang.StringBuilder");
        Constructor constructor = PackageSignatureVerifier.findConstructor(c, new Class[]{String.class});
        Object built = PackageSignatureVerifier.newInstance(constructor, new Object[]{"made"});
        assertEquals("made", built.toString());
        // An unknown class name must come out as the checked ClassNotFoundException, not wrapped
        // in an unchecked one.
        assertThrows(ClassNotFoundException.class, () -> PackageSignatureVerifier.loadClass("no.such.Clazz"));
    }

    @Test
    public void conversions() {
        assertEquals(Integer.valueOf(5), PackageSignatureVerifier.boxInt(5));
        assertEquals(Boolean.TRUE, PackageSignatureVerifier.boxBoolean(true));
        assertEquals("ab", PackageSignatureVerifier.builderToString(new StringBuilder("ab")));
        assertArrayEquals(new char[]{'a', 'b'}, PackageSignatureVerifier.toCharArray("ab"));
    }

    @Test
    public void canonicalResolvesDotDot() throws Exception {
        File base = new File(System.getProperty("java.io.tmpdir"));
        // Both sides are canonicalized, so resolved paths are compared and a symlinked temp
        // directory does not break the test.
        assertEquals(new File(base, "b").getCanonicalFile(),
                PackageSignatureVerifier.canonical(new File(base, "a/../b")));
    }
}
