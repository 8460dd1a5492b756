/*
 * Calls the server's fbShare request in the background; it reads no caller arguments and sets
 * status 1, 2 or 4 for success, connectivity failure or data failure.
 */
package com.selnenia.tweettweet.threading.tasks;

import android.content.Context;

import com.selnenia.tweettweet.server.ServerProxy;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.selnenia.tweettweet.threading.base.BaseTask;
import com.obtalia.reloaded.networking.exceptions.ConnectivityException;
import com.obtalia.reloaded.networking.exceptions.DataException;

public class FbShareTask extends BaseTask<Void> {

    public FbShareTask(Context context) {
        super(context);
    }

    @Override
    protected BaseResponse<Void, Throwable> execute(Object... args) {
        ServerProxy sp = new ServerProxy(getContext());

        try {
            sp.fbShare();
            setStatus(1);
        } catch (ConnectivityException e) {
            e.printStackTrace();
            setStatus(2);
            setExtra(e);
        } catch (DataException e) {
            e.printStackTrace();
            setStatus(4);
            // For data failures the cause, not the wrapping exception, is stored as the extra, so
            // it is null when the exception carried no cause.
            setExtra(e.getCause());
        }
        return super.execute(args);
    }
}
