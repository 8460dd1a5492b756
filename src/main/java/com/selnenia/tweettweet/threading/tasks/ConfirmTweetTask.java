/*
 * Confirms a sent tweet to the server in the background, recording status 1 on success, 2 plus the
 * exception on a connectivity failure, or 4 plus the exception's cause on a data failure.
 */
package com.selnenia.tweettweet.threading.tasks;

import android.content.Context;

import com.selnenia.tweettweet.server.ServerProxy;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.selnenia.tweettweet.threading.base.BaseTask;
import com.obtalia.reloaded.networking.exceptions.ConnectivityException;
import com.obtalia.reloaded.networking.exceptions.DataException;

public class ConfirmTweetTask extends BaseTask<Void> {

    public ConfirmTweetTask(Context context) {
        super(context);
    }

    @Override
    protected BaseResponse<Void, Throwable> execute(Object... args) {
        ServerProxy sp = new ServerProxy(getContext());

        String sent = args[0].toString();
        // The second argument may be any object whose text is a decimal long, such as a Long or
        // the string "1700"; anything else throws NumberFormatException before the request is
        // made.
        long currentTime = Long.parseLong(args[1].toString());

        try {
            sp.confirmTweet(sent, currentTime);
            setStatus(1);
        } catch (ConnectivityException e) {
            e.printStackTrace();
            setStatus(2);
            setExtra(e);
        } catch (DataException e) {
            e.printStackTrace();
            setStatus(4);
            setExtra(e.getCause());
        }
        return super.execute(args);
    }
}
