/*
 * Opens the Facebook share dialog for the app link as soon as its view is built, and reports the
 * first successful share to the server through FbShareTask. The dialog's outcome comes back
 * through onActivityResult into the callback manager, which calls this fragment's onSuccess,
 * onCancel or onError. A confirmed server report sets the local shared flag, finishes the host
 * activity and opens HomeActivity. A later successful share skips the server call and goes
 * straight home.
 */
package com.selnenia.tweettweet.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selnenia.tweettweet.HomeActivity;
import com.selnenia.tweettweet.R;
import com.selnenia.tweettweet.data.LocalDataProvider;
import com.selnenia.tweettweet.threading.AbstractTask;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.selnenia.tweettweet.threading.tasks.FbShareTask;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FBShareFragment extends Fragment implements FacebookCallback<Sharer.Result> {
    private FbShareTask mFbShareTask;

    private ShareDialog mShareDialog;
    private CallbackManager mCallbackManager;

    private ProgressDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the SDK is set up before the ShareDialog is built there.
        FacebookSdk.sdkInitialize(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty layout: the fragment shows nothing of its own, only the share dialog.
        View view = new LinearLayout(getActivity());

        // A callback manager is used to receive responses from the SDK
        mCallbackManager = CallbackManager.Factory.create();

        // Must come after the callback manager is created, because shareOnFacebook registers this
        // fragment with it.
        shareOnFacebook();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forwarding the share result never reaches onSuccess, onCancel or onError.
        // The null check covers a result arriving before onCreateView has created the manager.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        // The local flag decides the path: if it is not yet set, the share is reported to the
        // server first; if it is already set, the user goes straight home.
        if (!LocalDataProvider.getInstance(getActivity()).hasSharedOnFb()) {
            attemptShare();

        } else {

            Toast.makeText(getActivity().getApplicationContext(), "You have shared the app on Facebook\n" +
                    "Congrats!", Toast.LENGTH_LONG).show();

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            getActivity().finish();
            startActivity(new Intent(getActivity(), HomeActivity.class));
        }
    }

    @Override
    public void onCancel() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onError(FacebookException e) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        Toast.makeText(getActivity().getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    private void shareOnFacebook() {
        mShareDialog = new ShareDialog(this);
        mShareDialog.registerCallback(mCallbackManager, this);

        // If the dialog cannot show link content, nothing is shown and no callback fires, leaving
        // the blank view.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("\"TweetTweet 3a Example Lender\"")
                    .setContentDescription("Download Now TweetTweet app for iOS & Android and collect Dollars for Each Tweet you make!!\n" +
                            getString(R.string.main_hash_tag))
                    .setContentUrl(Uri.parse("https://service.example"))
                    .build();

            mShareDialog.show(linkContent);
        }
    }

    private void attemptShare() {
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage(getString(R.string.msg_loading));

        // The task and its callback are created once, and later calls rerun the same task. The
        // callback reads the mDialog field when it runs, so it uses the dialog made on the latest
        // call.
        if (mFbShareTask == null) {
            mFbShareTask = new FbShareTask(getActivity());
            mFbShareTask.setTaskCallback(new AbstractTask.AbstractTaskCallback<BaseResponse<Void, Throwable>>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    mDialog.show();
                }

                @Override
                public void onPostExecute(BaseResponse<Void, Throwable> result) {
                    mDialog.dismiss();
                    // 1: success, 2: no connection, anything else: error
                    if (result.status == 1) {
                        LocalDataProvider.getInstance(getActivity()).markAsSharedOnFb();

                        Toast.makeText(getActivity().getApplicationContext(), "Congrats! You won 2$",
                                Toast.LENGTH_LONG).show();

                        getActivity().finish();
                        startActivity(new Intent(getActivity(), HomeActivity.class));

                    } else if (result.status == 2) {
                        Toast.makeText(getActivity(), getString(R.string.msg_network_error),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Any other status is shown using the message of the throwable carried in
                        // extra.
                        Toast.makeText(getActivity(), result.extra.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            mFbShareTask.startAsync();
        } else {
            mFbShareTask.restartAsync();
        }
    }
}
