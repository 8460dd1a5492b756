package com.obtalia.reloaded.networking;

import com.obtalia.reloaded.networking.exceptions.ConnectivityException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the text answer of one request. The type parameter tells what the answer is parsed
 * into by {@link HttpServerProxy}.
 */
public class HttpDownload<T> {

    /** Plain GET request. */
    public static final short MODE_GET = 1;
    /** POST request with the params form-encoded in the body. */
    public static final short MODE_POST = 2;

    private static final int TIMEOUT_MS = 15000;

    private final HttpClient mClient;
    private final HttpDownloadRequest mRequest;

    public HttpDownload(HttpClient client, HttpDownloadRequest request) {
        mClient = client;
        mRequest = request;
    }

    /**
     * Sends the request and returns the body as UTF-8 text. Any status outside 2xx is a failure.
     */
    public String download() throws ConnectivityException {
        HttpURLConnection connection = null;
        try {
            connection = mClient.openConnection(mRequest.getUrl());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);

            if (mRequest.getMode() == MODE_POST) {
                byte[] body = mRequest.getEncodedPostParams().getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }

            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new ConnectivityException("HTTP " + code + " "
                        + connection.getResponseMessage() + " for " + mRequest.getUrl());
            }
            return readText(connection.getInputStream());
        } catch (IOException e) {
            throw new ConnectivityException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                text.append(buffer, 0, read);
            }
            return text.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * The url, mode and ordered POST params of a request.
     */
    public static class HttpDownloadRequest {

        private final String mUrl;
        private final short mMode;
        private final List<String[]> mPostParams = new ArrayList<String[]>();

        public HttpDownloadRequest(String url, short mode) {
            mUrl = url;
            mMode = mode;
        }

        /**
         * Params are sent in the order they were added; a null value is sent as "null".
         */
        public void addPostParam(String name, String value) {
            mPostParams.add(new String[]{name, String.valueOf((Object) value)});
        }

        public String getUrl() {
            return mUrl;
        }

        public short getMode() {
            return mMode;
        }

        /**
         * The params as an application/x-www-form-urlencoded string.
         */
        public String getEncodedPostParams() throws IOException {
            StringBuilder body = new StringBuilder();
            for (String[] param : mPostParams) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param[0], "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(param[1], "UTF-8"));
            }
            return body.toString();
        }
    }
}
