package com.obtalia.reloaded.caching;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps downloaded files in a folder of the app's cache directory, one file per key. The type
 * parameter only tells what the files hold.
 */
public class FileCache<T> {

    private static final String FOLDER = "filecache";

    private final File mDir;

    public FileCache(Context context) {
        mDir = new File(context.getCacheDir(), FOLDER);
    }

    /**
     * The file for a key, named by the MD5 of the key. The file may not exist yet.
     */
    public File getFile(String key) {
        if (!mDir.isDirectory()) {
            mDir.mkdirs();
        }
        return new File(mDir, hash(key));
    }

    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
