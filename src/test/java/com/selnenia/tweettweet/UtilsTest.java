/*
 * Checks EncryptionUtils' MD5 helpers. Hashing text gives lowercase hex, and hashing a file gives
 * the same digest as hashing its text. A file that no longer exists gives an empty string rather
 * than an exception.
 */
package com.selnenia.tweettweet;

import static org.junit.Assert.assertEquals;

import com.selnenia.tweettweet.utils.EncryptionUtils;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UtilsTest {

    @Test
    public void md5OfTextAndFile() throws Exception {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptionUtils.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptionUtils.md5("abc"));

        File file = File.createTempFile("md5", ".txt");
        try {
            Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
            assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptionUtils.fileToMd5(file.getPath()));
        } finally {
            file.delete();
        }
        assertEquals("", EncryptionUtils.fileToMd5(file.getPath()));
    }
}
