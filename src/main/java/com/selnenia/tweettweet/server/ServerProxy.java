/*
 * Sends each app request as a POST to its endpoint in ServerContract and returns the result of the
 * inherited load. Every method builds a new request and HttpsClient, adds its form parameters,
 * then calls load with the expected result class. All methods but login send the access key read
 * from AuthStore at call time, so a newly saved key applies to the next call. Of the two
 * overrides, handleResponse turns a response code of -1 into a DataException, and getDataString
 * picks out the data part.
 */
package com.selnenia.tweettweet.server;

import android.content.Context;

import com.selnenia.tweettweet.data.AuthStore;
import com.selnenia.tweettweet.data.objects.BranchTweet;
import com.selnenia.tweettweet.server.objects.History;
import com.selnenia.tweettweet.server.objects.LeaderBoard;
import com.selnenia.tweettweet.server.objects.Tweets;
import com.obtalia.reloaded.networking.HttpDownload;
import com.obtalia.reloaded.networking.HttpDownload.HttpDownloadRequest;
import com.obtalia.reloaded.networking.HttpServerProxy;
import com.obtalia.reloaded.networking.exceptions.ConnectivityException;
import com.obtalia.reloaded.networking.exceptions.DataException;

/**
 * Encapsulates all of the logic related to server requests in the context
 * of this application. That is, requesting specific web urls, using the
 * HttpsClient wrapper class.
 */
public class ServerProxy extends HttpServerProxy<ServerResponse> {

    /**
     * Used to build each HttpsClient and to read the access key.
     */
    protected Context mContext;

    public ServerProxy(Context context) {
        mContext = context;
    }

    @Override
    protected void handleResponse(ServerResponse response) throws DataException {
        // A response of -1 means failure
        if (response.getResponse() == -1) {
            String message = response.getMessage();
            // A null server message becomes an empty string, so the exception always carries a
            // non-null message.
            throw new DataException(message != null ? message : "");
        }
    }

    @Override
    protected String getDataString(ServerResponse response) {
        return response.getData();
    }

    /**
     * The only request here that sends no access key; it posts the twitterId, name and
     * twitterSettings values as given and returns the string result of load.
     */
    public String login(String twitterId, String name, String twitterSettings)
            throws ConnectivityException, DataException {

        String url = ServerContract.API.LOGIN;
        // Every request here is a POST.
        HttpDownloadRequest request = new HttpDownloadRequest(url, HttpDownload.MODE_POST);
            HttpDownload<String> loader = new HttpDownload<String>(new HttpsClient(mContext), request);

            request.addPostParam(ServerContract.PARAMS.TWITTER_ID, twitterId);
            request.addPostParam(ServerContract.PARAMS.NAME, name);
            request.addPostParam(ServerContract.PARAMS.TWITTER_SETTINGS, twitterSettings);

            return load(loader, String.class);

    }


    public Tweets getTweets(long date, Integer offset, Integer lastId)
            throws ConnectivityException, DataException {

        String url = ServerContract.API.GET_TWEETS;
        HttpDownloadRequest request = new HttpDownloadRequest(url, HttpDownload.MODE_POST);
        HttpDownload<Tweets> loader = new HttpDownload<Tweets>(new HttpsClient(mContext), request);

        request.addPostParam(ServerContract.PARAMS.API_ACCESS, AuthStore.getAccessKey(mContext));
        // The date is divided by 1000 with integer division, so 1500000000999 is sent as
        // 1500000000. sendTweet, confirmTweet and getLeaderBoard convert their dates the same way.
        request.addPostParam(ServerContract.PARAMS.DATE, String.valueOf(date / 1000));

        // A null offset or lastId leaves that parameter out of the request entirely rather than
        // sending an empty value.
        if (offset != null) {
            request.addPostParam(ServerContract.PARAMS.OFFSET, String.valueOf(offset));
        }
        if (lastId != null) {
            request.addPostParam(ServerContract.PARAMS.LAST_ID, String.valueOf(lastId));
        }

        return load(loader, Tweets.class);
    }

    public BranchTweet getTweet(int tweetId) throws ConnectivityException, DataException {
        String url = ServerContract.API.GET_TWEET;
        HttpDownloadRequest request = new HttpDownloadRequest(url, HttpDownload.MODE_POST);
        HttpDownload<BranchTweet> loader = new HttpDownload<BranchTweet>(new HttpsClient(mContext), request);

        request.addPostParam(ServerContract.PARAMS.API_ACCESS, AuthStore.getAccessKey(mContext));
        request.addPostParam(ServerContract.PARAMS.TWEET_ID, String.valueOf(tweetId));

        return load(loader, BranchTweet.class);
    }


    /**
     * Will return a unique token used to confirm tweeting via {@link #confirmTweet(String, long)}
     */
    public String sendTweet(int tweetId, long date) throws ConnectivityException, DataException {
        String url = ServerContract.API.SEND_TWEET;
        HttpDownloadRequest request = new HttpDownloadRequest(url, HttpDownload.MODE_POST);
        HttpDownload<String> loader = new HttpDownload<String>(new HttpsClient(mContext), request);

        request.addPostParam(ServerContract.PARAMS.API_ACCESS, AuthStore.getAccessKey(mContext));
        request.addPostParam(ServerContract.PARAMS.TWEET_ID, String.valueOf(tweetId));
        request.addPostParam(ServerContract.PARAMS.DATE, String.valueOf(date / 1000));

        // Its string result is passed to confirmTweet as the token, together with a date converted
        // to seconds in the same way.
        return load(loader, String.class);
    }


    public void confirmTweet(String token, long date) throws ConnectivityException, DataException {
        String url = ServerContract.API.CONFIRM_TWEET;
        HttpDownloadRequest request = new HttpDownloadRequest(url, HttpDownload.MODE_POST);
        HttpDownload<Void> loader = new HttpDownload<Void>(new HttpsClient(mContext), request);

        request.addPostParam(ServerContract.PARAMS.API_ACCESS, AuthStore.getAccessKey(mContext));
        request.addPostParam(ServerContract.PARAMS.TOKEN, token);
        request.addPostParam(ServerContract.PARAMS.DATE, String.valueOf(date / 1000));

        // The Void result is discarded; success shows only in load returning without throwing a
        // ConnectivityException or DataException.
        load(loader, Void.class);
    }

    public void claim(String name, String phoneNumber, String email) throws ConnectivityException, DataException {
        String url = ServerContract.API.CLAIM;
        HttpDownloadRequest request = new HttpDownloadRequest(url, HttpDownload.MODE_POST);
        HttpDownload<Void> loader = new HttpDownload<Void>(new HttpsClient(mContext), request);

        request.addPostParam(ServerContract.PARAMS.API_ACCESS, AuthStore.getAccessKey(mContext));
        request.addPostParam(ServerContract.PARAMS.NAME, name);
        request.addPostParam(ServerContract.PARAMS.PHONE_NUMBER, phoneNumber);
        request.addPostParam(ServerContract.PARAMS.EMAIL, email);

        // Sends the name, phone number and email as given; like confirmTweet, it returns nothing
        // and reports failure only through the exceptions.
        load(loader, Void.class);
    }

    public LeaderBoard getLeaderBoard(long date, Integer offset) throws ConnectivityException, DataException {
        String url = ServerContract.API.GET_LEADER_BOARD;
        HttpDownloadRequest request = new HttpDownloadRequest(url, HttpDownload.MODE_POST);
        HttpDownload<LeaderBoard> loader = new HttpDownload<LeaderBoard>(new HttpsClient(mContext), request);

        request.addPostParam(ServerContract.PARAMS.API_ACCESS, AuthStore.getAccessKey(mContext));
        request.addPostParam(ServerContract.PARAMS.DATE, String.valueOf(date / 1000));

        // Without an offset the request carries only the access key and the date.
        if (offset != null) {
            request.addPostParam(ServerContract.PARAMS.OFFSET, String.valueOf(offset));
        }

        return load(loader, LeaderBoard.class);
    }

    public History getHistory(Integer offset) throws ConnectivityException, DataException {
        String url = ServerContract.API.GET_HISTORY;
        HttpDownloadRequest request = new HttpDownloadRequest(url, HttpDownload.MODE_POST);
        HttpDownload<History> loader = new HttpDownload<History>(new HttpsClient(mContext), request);

        request.addPostParam(ServerContract.PARAMS.API_ACCESS, AuthStore.getAccessKey(mContext));
        // A null offset sends only the access key.
        if (offset != null) {
            request.addPostParam(ServerContract.PARAMS.OFFSET, String.valueOf(offset));
        }

        return load(loader, History.class);
    }

    public Void fbShare() throws ConnectivityException, DataException {
        String url = ServerContract.API.FB_SHARE;
        HttpDownloadRequest request = new HttpDownloadRequest(url, HttpDownload.MODE_POST);
        HttpDownload<Void> loader = new HttpDownload<Void>(new HttpsClient(mContext), request);

        request.addPostParam(ServerContract.PARAMS.API_ACCESS, AuthStore.getAccessKey(mContext));

        // Declared to return Void, so callers learn of success only by getting no exception.
        return load(loader, Void.class);
    }
}
