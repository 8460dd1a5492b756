package com.selnenia.tweettweet;

import android.app.Application;
import android.content.Context;

import com.selnenia.tweettweet.server.BufferProvider;
import com.obtalia.reloaded.networking.HttpImageBuffer;

/**
 * The application: holds the one image buffer that every screen shares.
 */
public class AppContext extends Application {

    private BufferProvider mBufferProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        mBufferProvider = new BufferProvider(this);
    }

    public static HttpImageBuffer getImageBuffer(Context context) {
        return ((AppContext) context.getApplicationContext()).mBufferProvider.getImageBuffer();
    }
}
