/*
 * A stand-in for the TweetTweet API server that runs on 127.0.0.1 for runs and tests: it keeps
 * users, tweets and balances in memory and applies the rules the app expects from the real one.
 */
package com.selnenia.tweettweet.apiserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class ApiServer {

    private static final int DAILY_TWEETS = 4;
    private static final int WIN_THRESHOLD = 100;
    private static final int PAGE_SIZE = 5;
    private static final int FB_BONUS = 2;
    private static final int PICKABLE_DAYS = 30;
    private static final List<String> ENDPOINTS = Arrays.asList(
            "GetTweets", "TweetInfo", "Tweet", "Tweeted", "Claim", "GetHistory", "GetLeaderBoard", "FbShare");

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Branch> catalogue;
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByKey = new HashMap<>();

    /** A catalogue entry, read from upper camel case keys: a shop's branch and its tweet. */
    private static final class Branch {
        int id;
        int price;
        String name;
        String text;
        String phoneNumber;
        double latitude;
        double longitude;
        String color;
    }

    /**
     * A tweet of a branch on a day, pending until confirmed, then kept as a credit record with the
     * amount really credited. The Facebook bonus is a credit record without a branch.
     */
    private static final class Entry {
        final LocalDate day;
        final Branch branch;
        final int amount;

        Entry(LocalDate day, Branch branch, int amount) {
            this.day = day;
            this.branch = branch;
            this.amount = amount;
        }
    }

    private static final class User {
        final String twitterId;
        final String accessKey = randomHex();
        final List<Entry> credits = new ArrayList<>();
        final Map<String, Entry> pending = new HashMap<>();
        String name;
        int total;
        boolean fbBonusTaken;
        boolean claimed;
        String[] contact;

        User(String twitterId) {
            this.twitterId = twitterId;
            this.name = twitterId;
        }

        int tweetsOn(LocalDate day) {
            int count = 0;
            for (Entry c : credits) {
                if (c.branch != null && c.day.equals(day)) count++;
            }
            return count;
        }

        /** Credits the amount, capped at the winning threshold, and keeps the record. */
        void credit(LocalDate day, Branch branch, int amount) {
            int added = Math.min(amount, WIN_THRESHOLD - total);
            total += added;
            credits.add(new Entry(day, branch, added));
        }
    }

    /** A refusal, answered as Response -1 with its message. */
    private static final class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    private ApiServer(HttpServer server) throws IOException {
        this.server = server;
        this.catalogue = loadCatalogue();
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "tweettweet-apiserver");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/apis/v1/", this::handleApi);
        server.createContext("/images/", this::handleImage);
        server.setExecutor(executor);
    }

    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer api = new ApiServer(http);
        http.start();
        return api;
    }

    public String getApiUrl() {
        return baseUrl() + "apis/v1/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange exchange) throws IOException {
        JsonObject envelope;
        try {
            Map<String, String> params;
            try (InputStream body = exchange.getRequestBody()) {
                params = parseForm(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            String endpoint = exchange.getRequestURI().getPath().substring("/apis/v1/".length());
            JsonElement data;
            synchronized (this) {
                data = dispatch(endpoint, params);
            }
            envelope = obj("Response", 1, "Message", "", "Data", data);
        } catch (Refusal refusal) {
            envelope = obj("Response", -1, "Message", refusal.getMessage(), "Data", null);
        }
        byte[] json = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=utf-8", json);
    }

    /** Answers /images/KEY.png with a small PNG in the colour of the key. */
    private void handleImage(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/images/".length());
        Color color = file.endsWith(".png") ? imageColor(file.substring(0, file.length() - 4)) : null;
        if (color == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[32 * 32];
        Arrays.fill(pixels, color.getRGB());
        image.setRGB(0, 0, 32, 32, pixels, 0, 32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- API ----

    private JsonElement dispatch(String endpoint, Map<String, String> p) throws Refusal {
        if (endpoint.equals("Login")) return login(p);
        if (!ENDPOINTS.contains(endpoint)) throw new Refusal("Unknown endpoint: " + endpoint);
        User user = usersByKey.get(p.get("APIAccess"));
        if (user == null) throw new Refusal("Unauthorized: unknown or missing access key");
        switch (endpoint) {
            case "GetTweets": return getTweets(user, p);
            case "TweetInfo": return tweetInfo(branch(p));
            case "Tweet": return tweet(user, p);
            case "Tweeted": return tweeted(user, p);
            case "Claim": return claim(user, p);
            case "GetHistory": return history(user, p);
            case "GetLeaderBoard": return leaderBoard(p);
            default: return fbShare(user);
        }
    }

    private JsonElement login(Map<String, String> p) throws Refusal {
        String twitterId = p.get("twitterId");
        if (isBlank(twitterId)) throw new Refusal("Missing twitterId");
        User user = usersById.get(twitterId);
        if (user == null) {
            user = new User(twitterId);
            usersById.put(twitterId, user);
            usersByKey.put(user.accessKey, user);
        }
        if (!isBlank(p.get("name"))) user.name = p.get("name");
        return GSON.toJsonTree(user.accessKey);
    }

    private JsonElement getTweets(User user, Map<String, String> p) {
        LocalDate day = day(p);
        int start = intParam(p, "offset", 0);
        if (p.containsKey("lastId")) {
            int lastId = intParam(p, "lastId", 0);
            start = 0;
            while (start < catalogue.size() && catalogue.get(start).id <= lastId) start++;
        }
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        return obj("Tweets", tweetsJson(catalogue, start),
                "AvailableTweets", new ArrayList<>(),
                "NextOffset", nextOffset(start, catalogue.size()),
                "Profile", obj("Daily", Math.max(0, DAILY_TWEETS - user.tweetsOn(day)), "Total", user.total),
                "Dates", obj("StartDate", epochSeconds(today.minusDays(PICKABLE_DAYS - 1)),
                        "EndDate", epochSeconds(today)));
    }

    private JsonElement tweetInfo(Branch b) {
        return obj("Name", b.name, "Text", b.text,
                "Image", imageUrl("branch-" + b.id), "TweetImage", imageUrl("tweet-" + b.id),
                "Price", b.price, "PhoneNumber", b.phoneNumber,
                "Latitude", b.latitude, "Longitude", b.longitude);
    }

    private JsonElement tweet(User user, Map<String, String> p) throws Refusal {
        Branch branch = branch(p);
        LocalDate day = day(p);
        checkLimits(user, day);
        String token = randomHex();
        user.pending.put(token, new Entry(day, branch, 0));
        return GSON.toJsonTree(token);
    }

    /** Confirms a pending tweet; the token sent is md5(pending token + access key). */
    private JsonElement tweeted(User user, Map<String, String> p) throws Refusal {
        String token = null;
        for (String candidate : user.pending.keySet()) {
            if (md5(candidate + user.accessKey).equals(p.get("token"))) token = candidate;
        }
        if (token == null) throw new Refusal("Invalid or expired tweet token");
        Entry pending = user.pending.remove(token);
        checkLimits(user, pending.day);
        user.credit(pending.day, pending.branch, pending.branch.price);
        return null;
    }

    private static void checkLimits(User user, LocalDate day) throws Refusal {
        if (user.total >= WIN_THRESHOLD) {
            throw new Refusal("You have reached the total of " + WIN_THRESHOLD + "; claim your prize");
        }
        if (user.tweetsOn(day) >= DAILY_TWEETS) {
            throw new Refusal("All " + DAILY_TWEETS + " tweets for today are used; come back tomorrow");
        }
    }

    private JsonElement claim(User user, Map<String, String> p) throws Refusal {
        if (user.total < WIN_THRESHOLD) {
            throw new Refusal("You need a total of " + WIN_THRESHOLD + " to claim");
        }
        if (user.claimed) throw new Refusal("The prize has already been claimed");
        user.claimed = true;
        user.contact = new String[] {p.get("name"), p.get("phoneNumber"), p.get("email")};
        return null;
    }

    private JsonElement history(User user, Map<String, String> p) {
        List<Branch> tweeted = new ArrayList<>();
        for (Entry c : user.credits) {
            if (c.branch != null) tweeted.add(0, c.branch);
        }
        int start = intParam(p, "offset", 0);
        return obj("Tweets", tweetsJson(tweeted, start),
                "NextOffset", nextOffset(start, tweeted.size()),
                "Profile", obj("TweetsCount", tweeted.size(), "CurrentBalance", user.total,
                        "Claimed", user.claimed ? 1 : 0));
    }

    /** All users ranked by the amount earned up to and including the day, ties by name. */
    private JsonElement leaderBoard(Map<String, String> p) {
        LocalDate day = day(p);
        List<JsonObject> leaders = new ArrayList<>();
        for (User u : usersById.values()) {
            int tweets = 0, amount = 0;
            for (Entry c : u.credits) {
                if (c.day.isAfter(day)) continue;
                if (c.branch != null) tweets++;
                amount += c.amount;
            }
            leaders.add(obj("Name", u.name, "Tweets", tweets, "Amount", amount,
                    "Image", imageUrl("user-" + md5(u.twitterId).substring(0, 16))));
        }
        leaders.sort(Comparator.comparingInt((JsonObject l) -> -l.get("Amount").getAsInt())
                .thenComparing(l -> l.get("Name").getAsString()));
        int start = intParam(p, "offset", 0);
        return obj("Leaders", page(leaders, start), "NextOffset", nextOffset(start, leaders.size()));
    }

    private JsonElement fbShare(User user) throws Refusal {
        if (user.fbBonusTaken) throw new Refusal("The Facebook share bonus was already given");
        user.fbBonusTaken = true;
        user.credit(LocalDate.now(ZoneId.systemDefault()), null, FB_BONUS);
        return null;
    }

    // ---- helpers ----

    /** A JSON object from alternating keys and values. */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    /** A page of tweets from start, shaped as the app's Tweet objects. */
    private List<JsonObject> tweetsJson(List<Branch> branches, int start) {
        List<JsonObject> tweets = new ArrayList<>();
        for (Branch b : page(branches, start)) {
            tweets.add(obj("Id", b.id, "Text", b.text, "Image", imageUrl("branch-" + b.id),
                    "Price", b.price));
        }
        return tweets;
    }

    private static <T> List<T> page(List<T> items, int start) {
        return items.subList(Math.min(start, items.size()), Math.min(start + PAGE_SIZE, items.size()));
    }

    private static int nextOffset(int start, int size) {
        return start + PAGE_SIZE < size ? start + PAGE_SIZE : -1;
    }

    private Branch branch(Map<String, String> p) throws Refusal {
        int id = intParam(p, "tweetId", -1);
        for (Branch b : catalogue) {
            if (b.id == id) return b;
        }
        throw new Refusal("Unknown tweet: " + p.get("tweetId"));
    }

    /** The colour of an image key (branch-ID, tweet-ID, user-HEX), or null for an unknown key. */
    private Color imageColor(String key) {
        if (key.matches("user-[0-9a-f]{16}")) return new Color(Integer.parseInt(key.substring(5, 11), 16));
        if (key.matches("(branch|tweet)-\\d{1,9}")) {
            int id = Integer.parseInt(key.substring(key.indexOf('-') + 1));
            for (Branch b : catalogue) {
                if (b.id == id) return Color.decode(b.color);
            }
        }
        return null;
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private String imageUrl(String key) {
        return baseUrl() + "images/" + key + ".png";
    }

    /** The local day of the date parameter (seconds since epoch). */
    private static LocalDate day(Map<String, String> p) {
        return Instant.ofEpochSecond(Long.parseLong(p.get("date"))).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static long epochSeconds(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static int intParam(Map<String, String> p, String name, int fallback) {
        String value = p.get(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static List<Branch> loadCatalogue() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/apiserver/catalogue.json");
        if (in == null) throw new IOException("Missing resource /apiserver/catalogue.json");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
            List<Branch> branches = new ArrayList<>(Arrays.asList(gson.fromJson(reader, Branch[].class)));
            branches.sort(Comparator.comparingInt(b -> b.id));
            return branches;
        }
    }
}
