/*
 * Computes lower-case hex digests of UTF-8 text; hex takes the algorithm name, so the same loop
 * also serves the MD5 helper in Utils.
 */
package com.solletor.wangzhuan.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256 {

    /** The lower-case hex SHA-256 of the text's UTF-8 bytes. */
    public static String getSHA256(String text) {
        return hex("SHA-256", text);
    }

    static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints a negative byte as its unsigned
                // value, e.g. 0x0a gives "0a" and -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Standard algorithm names such as SHA-256 and MD5 are always present on Java
            // platforms, so a missing one is surfaced as an unchecked error.
            throw new IllegalStateException(e);
        }
    }
}
