package com.selnenia.tweettweet.server;

import android.content.Context;

import com.obtalia.reloaded.networking.HttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connections of the app's server calls. The system property
 * {@link #API_URL_PROPERTY}, when set, takes the place of {@link ServerContract.API#URL}.
 */
public class HttpsClient implements HttpClient {

    public static final String API_URL_PROPERTY = "tweettweet.api.url";

    protected Context mContext;

    public HttpsClient(Context context) {
        mContext = context;
    }

    @Override
    public HttpURLConnection openConnection(String url) throws IOException {
        // The property is read on every connection, so setting or clearing it at run time affects
        // the very next call.
        String base = System.getProperty(API_URL_PROPERTY);
        // Only URLs under ServerContract.API.URL are rewritten, by swapping that prefix for the
        // property's value and keeping the rest of the path. Other URLs pass through untouched.
        if (base != null && url.startsWith(ServerContract.API.URL)) {
            url = base + url.substring(ServerContract.API.URL.length());
        }
        // The cast needs an http or https URL.
        return (HttpURLConnection) new URL(url).openConnection();
    }
}
