package com.obtalia.reloaded.push.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Receives push messages on a worker thread and hands each one to {@link #onMessage}. The sender
 * id, app id and https flag configure the registration with Google's push service, which is done
 * outside this class.
 */
public abstract class GCMIntentService extends IntentService {

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            onMessage(this, intent);
        } catch (Exception e) {
            onError(this, e);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, Exception e);

    public abstract String getSenderID();

    public abstract String getAppID();

    public abstract boolean isHttps();
}
