/*
 * Logs in with a numeric id, name and settings string, and on success stores the returned access
 * key and the name in AuthStore so later tasks such as SendTweetTask can read the key. Failures
 * leave the store untouched and set status 2 or 4 with the error.
 */
package com.selnenia.tweettweet.threading.tasks;

import android.content.Context;

import com.selnenia.tweettweet.data.AuthStore;
import com.selnenia.tweettweet.server.ServerProxy;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.selnenia.tweettweet.threading.base.BaseTask;
import com.obtalia.reloaded.networking.exceptions.ConnectivityException;
import com.obtalia.reloaded.networking.exceptions.DataException;

public class LoginTask extends BaseTask<Void> {

    public LoginTask(Context context) {
        super(context);
    }

    @Override
    protected BaseResponse<Void, Throwable> execute(Object... args) {
        ServerProxy sp = new ServerProxy(getContext());

        // The first argument must be a Long or the cast throws; a null in any slot becomes the
        // text "null" through String.valueOf.
        String twitterId = String.valueOf((Long) args[0]);
        String name = String.valueOf((String) args[1]);
        String settings = String.valueOf((String) args[2]);

        try {
            String accessKey = sp.login(twitterId, name, settings);

            setStatus(1);

            AuthStore store = AuthStore.get(getContext());
            store.setAccessKey(accessKey);
            store.setName(name);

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
