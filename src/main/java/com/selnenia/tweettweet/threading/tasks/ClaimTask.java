/*
 * Sends a name, phone and email claim to the server in the background and records the outcome as a
 * status code: 1 on success, 2 with the exception on a connectivity failure, or 4 with the
 * exception's cause on a data failure.
 */
package com.selnenia.tweettweet.threading.tasks;

import android.content.Context;

import com.selnenia.tweettweet.server.ServerProxy;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.selnenia.tweettweet.threading.base.BaseTask;
import com.obtalia.reloaded.networking.exceptions.ConnectivityException;
import com.obtalia.reloaded.networking.exceptions.DataException;

public class ClaimTask extends BaseTask<Void> {

    public ClaimTask(Context context) {
        super(context);
    }

    @Override
    protected BaseResponse<Void, Throwable> execute(Object... args) {
        ServerProxy sp = new ServerProxy(getContext());

        // Args must hold at least three non-null values in this order; toString lets any object
        // type be passed.
        String name = args[0].toString();
        String phone = args[1].toString();
        String email = args[2].toString();

        try {
            sp.claim(name, phone, email);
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
