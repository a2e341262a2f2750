/*
 * SHA-256 digests as lower-case hex, taken either of raw bytes or of a string's UTF-8 bytes.
 */
package com.lanmerix.soft.common.utils.encode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256 {
    /** The SHA-256 of the string's UTF-8 bytes, in lower-case hex. */
    public static String getSHA256StrJava(String str) {
        return getSHA256Str(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String getSHA256Str(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                // %02x prints each byte as two digits and treats a negative byte as unsigned, so
                // byte -1 gives ff and the 32 digest bytes give 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
