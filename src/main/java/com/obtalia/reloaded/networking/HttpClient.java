package com.obtalia.reloaded.networking;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Opens the connections used by {@link HttpDownload}, so an app can decide how a url is reached
 * (TLS settings, base url rewriting and so on).
 */
public interface HttpClient {

    HttpURLConnection openConnection(String url) throws IOException;
}
