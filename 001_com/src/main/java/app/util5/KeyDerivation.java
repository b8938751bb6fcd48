package app.util5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a fixed seed into key bytes of the wanted length: SHA-256 over a counter and the seed,
 * block after block, so the same seed always gives the same key.
 */
public class KeyDerivation {

    public static byte[] deriveKeyBytes(byte[] seed, int length) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] out = new byte[length];
        int filled = 0;
        for (int counter = 0; filled < length; counter++) {
            digest.update((byte) counter);
            byte[] block = digest.digest(seed);
            int n = Math.min(block.length, length - filled);
            System.arraycopy(block, 0, out, filled, n);
            filled += n;
        }
        return out;
    }
}
