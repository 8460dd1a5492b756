/*
 * Produces lowercase hex MD5 digests, either of a string's bytes or of a file's contents streamed
 * in 4096-byte blocks; both yield 32 characters on success.
 */
package com.selnenia.tweettweet.utils;

import java.io.FileInputStream;
import java.security.MessageDigest;

public class EncryptionUtils {

    private static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Uses the platform default charset; returns null if hashing fails, including for a null
     * string.
     */
    public final static String md5(final String s) {

        String digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte[] messageDigest = md.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a signed byte such as -1 into 255 ("ff"); small values
                // like 10 give "a" and are padded to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            digest = hexString.toString();

        } catch (Exception e) {
        }

        return digest;
    }

    /**
     * Returns an empty string, not null, when the file cannot be opened or read.
     */
    public static String fileToMd5(String path) {
        String digest = "";

        try (FileInputStream inputStream = new FileInputStream(path)) {

            byte[] buffer = new byte[4096];
            MessageDigest digester = MessageDigest.getInstance("MD5");
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                digester.update(buffer, 0, bytesRead);
            }

            byte[] digestBytes = digester.digest();
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digestBytes) {
                // A byte 0xA3 yields 'a' from its high nibble and '3' from its low one.
                sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
                sb.append(HEX_DIGITS[b & 0x0f]);
            }

            digest = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return digest;
    }
}
