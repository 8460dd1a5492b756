package com.obtalia.reloaded.networking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.obtalia.reloaded.caching.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images by url in the background, once per url: the file is kept through the FileCache and
 * the decoded bitmap in memory. Listeners are always called on the main thread; a failed load
 * delivers null.
 */
public class HttpImageBuffer {

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(String url, Bitmap bitmap);
    }

    private static final int TIMEOUT_MS = 15000;

    private final FileCache<Bitmap> mCache;
    private final ThreadPoolExecutor mExecutor;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Bitmap> mBitmaps = new HashMap<>();
    private final Map<String, List<OnBitmapLoadedListener>> mWaiting = new HashMap<>();

    public HttpImageBuffer(int corePoolSize, int maximumPoolSize, FileCache<Bitmap> cache) {
        mCache = cache;
        // The queue is unbounded, so requests wait for one of the core threads.
        mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Delivers the bitmap of the url to the listener. A bitmap already in memory is delivered at
     * once when called on the main thread; a url already loading gets the listener added.
     */
    public void request(final String url, final OnBitmapLoadedListener listener) {
        if (url == null) {
            deliver(url, null, listener);
            return;
        }
        Bitmap bitmap;
        synchronized (this) {
            bitmap = mBitmaps.get(url);
            if (bitmap == null) {
                List<OnBitmapLoadedListener> waiting = mWaiting.get(url);
                if (waiting != null) {
                    waiting.add(listener);
                    return;
                }
                waiting = new ArrayList<>();
                waiting.add(listener);
                mWaiting.put(url, waiting);
            }
        }
        if (bitmap != null) {
            deliver(url, bitmap, listener);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = load(url);
                List<OnBitmapLoadedListener> waiting;
                synchronized (HttpImageBuffer.this) {
                    if (loaded != null) {
                        mBitmaps.put(url, loaded);
                    }
                    waiting = mWaiting.remove(url);
                }
                for (OnBitmapLoadedListener l : waiting) {
                    deliver(url, loaded, l);
                }
            }
        });
    }

    private void deliver(final String url, final Bitmap bitmap, final OnBitmapLoadedListener listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onBitmapLoaded(url, bitmap);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBitmapLoaded(url, bitmap);
                }
            });
        }
    }

    /**
     * Decodes the cached file, downloading it first when missing. Returns null on any failure and
     * leaves no file behind then (an HTTP error makes getInputStream throw).
     */
    private Bitmap load(String url) {
        File file = mCache.getFile(url);
        try {
            if (!file.exists()) {
                download(url, file);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                file.delete();
            }
            return bitmap;
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
