/*
 * Calls ServerProxy directly to check how it parses the tweets list and a single branch, and how
 * it sorts failures into exception types. A refusal from the server becomes a DataException whose
 * cause carries the server's message. A reply that is not JSON is also a DataException. A server
 * that cannot be reached gives a ConnectivityException.
 */
package com.selnenia.tweettweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obtalia.reloaded.networking.exceptions.ConnectivityException;
import com.obtalia.reloaded.networking.exceptions.DataException;
import com.selnenia.tweettweet.data.objects.BranchTweet;
import com.selnenia.tweettweet.server.HttpsClient;
import com.selnenia.tweettweet.server.ServerProxy;
import com.selnenia.tweettweet.server.objects.Tweets;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ServerProxyTest extends AppTestCase {

    @Test
    public void parsesDataAndTurnsRefusalIntoServerMessage() throws Exception {
        signIn(7, "alice");
        ServerProxy proxy = new ServerProxy(app);

        Tweets tweets = proxy.getTweets(System.currentTimeMillis(), null, null);
        assertEquals(5, tweets.getTweets().size());
        assertEquals(1, tweets.getTweets().get(0).getId());
        // With no offset given, five tweets come back and the next offset is 5, just past the last
        // one returned.
        assertEquals(5, tweets.getNextOffset());
        assertEquals(4, tweets.getBalance().getDaily());
        assertTrue(tweets.getDates().getStartDate() > 0
                && tweets.getDates().getStartDate() < tweets.getDates().getEndDate());

        BranchTweet branch = proxy.getTweet(3);
        assertEquals("Bluewave Surf Shop", branch.getName());
        assertEquals(3, branch.getPrice());

        try {
            proxy.getTweet(999);
            fail();
        } catch (DataException e) {
            // The server's message sits on the cause, not on the DataException itself.
            assertEquals("Unknown tweet: 999", e.getCause().getMessage());
        }
    }

    @Test
    public void answerNotJsonIsDataErrorAndNoServerIsConnectivityError() throws Exception {
        // Binding to port 0 lets the system pick a free port, which is read back through
        // getAddress when the API address is built.
        HttpServer text = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        text.createContext("/", exchange -> {
            byte[] body = "Service unavailable, try later".getBytes(StandardCharsets.UTF_8);
            // A 200 status with a plain-text body shows that a success code alone is not enough;
            // the body must also parse.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        text.start();
        try {
            System.setProperty(HttpsClient.API_URL_PROPERTY,
                    "http://127.0.0.1:" + text.getAddress().getPort() + "/apis/v1/");
            new ServerProxy(app).getTweets(System.currentTimeMillis(), null, null);
            fail();
        } catch (DataException expected) {
        } finally {
            // Stopping in finally frees the port whether or not the call threw as expected.
            text.stop(0);
        }

        goOffline();
        try {
            new ServerProxy(app).login("7", "alice", "{}");
            fail();
        } catch (ConnectivityException expected) {
        }
    }
}
