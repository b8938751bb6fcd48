/*
 * Turns a byte array into the lowercase hexadecimal text of its SHA-1 digest. sha1 goes through
 * hashWith, which obtains the MessageDigest, to digestToHex, which hashes the bytes and formats
 * the result.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Sha1Util {
    @NotNull
    public static final String ALGORITHM = "SHA-1";

    @NotNull
    public static final Sha1Util INSTANCE = new Sha1Util();

    @JvmStatic
    @Nullable
    public static String sha1(@NotNull byte[] bytes) {
        Intrinsics.checkParameterIsNotNull(bytes, "bytes");
        return INSTANCE.hashWith(ALGORITHM, bytes);
    }

    /**
     * Returns null when the platform has no provider for algorithm, and sha1 passes that null to
     * its caller.
     */
    private String hashWith(String algorithm,
                            byte[] bytes) {
        MessageDigest hash;
        try {
            hash = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        Intrinsics.checkExpressionValueIsNotNull(hash, "hash");
        return digestToHex(hash, bytes);
    }

    private String digestToHex(MessageDigest digest,
                               byte[] bytes) {
        StringBuilder result = new StringBuilder();
        // Each call gets a new MessageDigest from hashWith, so no earlier input is mixed into this
        // digest.
        digest.update(bytes);
        byte[] digest2 = digest.digest();
        Intrinsics.checkExpressionValueIsNotNull(digest2, "digest");
        int digestLen = digest2.length;
        // each byte becomes two hex digits, high nibble first
        for (int i = 0; i < digestLen; i++) {
            byte digestByte = digest2[i];
            // The mask keeps sign extension out of the result: byte 0xAB is -85, -85 >> 4 is -6,
            // and -6 & 15 is 10, giving "a"; -85 & 15 is 11, giving "b". The 20 SHA-1 digest bytes
            // thus become 40 characters.
            result.append(Integer.toHexString(digestByte >> 4 & 15));
            result.append(Integer.toHexString(digestByte >> 0 & 15));
        }
        String sb = result.toString();
        Intrinsics.checkExpressionValueIsNotNull(sb, "builder.toString()");
        return sb;
    }
}
