/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry here
 * serves: only the members TweetTweet calls. Fields and hits are kept in memory.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> mMap = new HashMap<>();

    public static MapBuilder createAppView() {
        MapBuilder builder = new MapBuilder();
        builder.mMap.put("&t", "appview");
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<>(mMap);
    }
}
