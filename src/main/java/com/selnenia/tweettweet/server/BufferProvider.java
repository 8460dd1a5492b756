/*
 * Builds one file-backed bitmap cache and an HttpImageBuffer that uses it. Each provider makes its
 * own pair, so two providers do not share a cache object.
 */
package com.selnenia.tweettweet.server;

import android.content.Context;
import android.graphics.Bitmap;

import com.obtalia.reloaded.caching.FileCache;
import com.obtalia.reloaded.networking.HttpImageBuffer;

/**
 * An util class for providing access to HttpImageBuffer across the app
 */
public class BufferProvider {

    private FileCache<Bitmap> fileCache;
    private HttpImageBuffer imageBuffer;

    public BufferProvider(Context context) {

        fileCache = new FileCache<>(context);
        imageBuffer = new HttpImageBuffer(1, 5, fileCache);
    }

    public HttpImageBuffer getImageBuffer() {
        return imageBuffer;
    }

}
