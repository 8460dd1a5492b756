package com.selnenia.tweettweet.server;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server answer: Response is 1 on success and -1 on failure.
 */
public class ServerResponse {

    @SerializedName("Response")
    private int response;

    @SerializedName("Message")
    private String message;

    /**
     * Data stays raw JSON so each call can parse it into its own type later.
     */
    @SerializedName("Data")
    private JsonElement data;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The Data part as JSON text, null when the answer has none.
     */
    public String getData() {
        // A missing Data key and a JSON null both come back as null, so callers test one case.
        return data == null || data.isJsonNull() ? null : data.toString();
    }
}
