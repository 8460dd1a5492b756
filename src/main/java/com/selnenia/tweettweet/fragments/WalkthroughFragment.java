/*
 * Shows one walkthrough page: an image and a text, both given as resource ids. newInstance stores
 * the ids in the fragment arguments, and onCreateView finds the two views. onActivityCreated then
 * reads the ids back and applies them, so the views must already exist.
 */
package com.selnenia.tweettweet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.tweettweet.R;

/**
 *  Represents one screen in a walkthrough series of screen
 */
public class WalkthroughFragment extends Fragment {


    private static final String KEY_IMAGE = "image";
    private static final String KEY_TEXT = "text";

    private ImageView mImage;
    private TextView mDescription;

    /**
     * Fragment arguments are kept by the framework, so the ids survive the fragment being
     * recreated.
     */
    public static WalkthroughFragment newInstance(int imageId, int textId) {
        WalkthroughFragment frag = new WalkthroughFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_IMAGE, imageId);
        args.putInt(KEY_TEXT, textId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.walkthrough_fragment, container, false);

        mImage = (ImageView) v.findViewById(R.id.walkthrough_image);
        mDescription = (TextView) v.findViewById(R.id.walkthrough_description);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getInt yields 0 for a missing key, which happens only if the fragment was not built
        // through newInstance.
        int imageId = getArguments().getInt(KEY_IMAGE);
        int textId = getArguments().getInt(KEY_TEXT);

        mImage.setImageResource(imageId);
        mDescription.setText(textId);
    }
}
