/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry here
 * serves: only the members TweetTweet calls. Fields and hits are kept in memory.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> mFields = new HashMap<>();

    /**
     * Every hit sent, each with the fields that were set when it was sent.
     */
    public final List<Map<String, String>> sent = new ArrayList<>();

    public synchronized void set(String key, String value) {
        mFields.put(key, value);
    }

    /**
     * Only records the hit; the library dispatches it.
     */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        sent.add(hit);
    }
}
