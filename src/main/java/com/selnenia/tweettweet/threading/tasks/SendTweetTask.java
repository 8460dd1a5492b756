/*
 * Asks the server to send the tweet with the given id and time, then turns the server's reply into
 * a token by hashing it together with the stored access key. The token becomes the task's data on
 * success; failures set status 2 or 4 and set no data.
 */
package com.selnenia.tweettweet.threading.tasks;

import android.content.Context;

import com.selnenia.tweettweet.data.AuthStore;
import com.selnenia.tweettweet.server.ServerProxy;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.selnenia.tweettweet.threading.base.BaseTask;
import com.selnenia.tweettweet.utils.EncryptionUtils;
import com.obtalia.reloaded.networking.exceptions.ConnectivityException;
import com.obtalia.reloaded.networking.exceptions.DataException;

public class SendTweetTask extends BaseTask<String> {

    public SendTweetTask(Context context) {
        super(context);
    }

    @Override
    protected BaseResponse<String, Throwable> execute(Object... args) {
        ServerProxy sp = new ServerProxy(getContext());

        int tweetId = Integer.parseInt(args[0].toString());
        long currentTime = Long.parseLong(args[1].toString());

        try {
            String response = sp.sendTweet(tweetId, currentTime);
            // The key is appended, not prepended: a reply "abc" with key "k" hashes "abck" into a
            // 32-character lowercase hex string.
            response = EncryptionUtils.md5(response + AuthStore.getAccessKey(getContext()));
            setStatus(1);
            setData(response);
        } catch (ConnectivityException e) {
            e.printStackTrace();
            setStatus(2);
            setExtra(e);
        } catch (DataException e) {
            e.printStackTrace();
            setStatus(4);
            setExtra(e.getCause());
        }
        return super.execute();
    }

    @Override
    public boolean startAsync(Object... args) {
        return super.startAsync(args);
    }
}
