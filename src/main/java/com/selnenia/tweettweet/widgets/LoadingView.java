/*
 * A frame that inflates its own loading layout and uses a ViewSwitcher to show its first child
 * while loading and its second child otherwise, with helpers to set the message text, the button
 * action and visibility.
 */
package com.selnenia.tweettweet.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selnenia.tweettweet.R;

public class LoadingView extends FrameLayout {

	private ViewSwitcher mSwitcher;
	private TextView mMessage;
	private Button mButton;

	public LoadingView(Context context) {
		super(context);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Runs from both constructors so the three view fields are set before any setter is called.
	 */
	private void init() {
		inflate(getContext(), R.layout.loading_view, this);

		mSwitcher = (ViewSwitcher) findViewById(R.id.loading_view_switcher);
		mMessage = (TextView) findViewById(R.id.loading_view_message);
		mButton = (Button) findViewById(R.id.loading_view_button);
	}
	
	public void setLoading(boolean loading) {
		mSwitcher.setDisplayedChild(loading ? 0 : 1);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}
	
	public void setButtonOnClickListener(OnClickListener listener) {
		mButton.setOnClickListener(listener);
	}
	
	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// INVISIBLE keeps the view's space in the layout, whereas setDisplayButton uses GONE so a
		// hidden button takes no space.
		setVisibility(View.INVISIBLE);
	}
	
	public void setDisplayButton(boolean display) {
		mButton.setVisibility(display ? View.VISIBLE : View.GONE);
	}
}
