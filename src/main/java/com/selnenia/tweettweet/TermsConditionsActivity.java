/*
 * Shows a raw HTML resource as styled text on its own screen. The launching intent supplies the
 * title and the raw resource id under KEY_TITLE and KEY_FILE_ID. onCreate reads both, then
 * ReadFileTask loads the file off the main thread and hands the string to the text view in
 * onPostExecute, which runs back on the main thread.
 */
package com.selnenia.tweettweet;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class TermsConditionsActivity extends BaseActivity {

    public static final String KEY_TITLE = "title";
    public static final String KEY_FILE_ID = "file_id";
    private int mFileId;
    private TextView mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_conditions);

        setTitle(getIntent().getStringExtra(KEY_TITLE));

        mText = (TextView) findViewById(R.id.text);

        // The id defaults to 0 when the extra is absent, and 0 names no resource, so callers must
        // pass a valid raw resource id.
        mFileId = getIntent().getIntExtra(KEY_FILE_ID, 0);

        new ReadFileTask().execute();
    }

    class ReadFileTask extends AsyncTask<Void, Void, Void> {
        private String text;

        @Override
        protected Void doInBackground(Void... params) {
            // try-with-resources closes the stream. The bytes are decoded with the platform
            // default charset.
            try (InputStream in = getResources().openRawResource(mFileId)) {
                byte[] buffer = new byte[in.available()];
                while (in.read(buffer) != -1)
                    ;
                text = new String(buffer);
            } catch(IOException ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mText.setText(Html.fromHtml(text));
        }
    }

}
