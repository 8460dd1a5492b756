/*
 * A TextView that, when inflated from XML, reads a custom font attribute and loads the matching
 * typeface from the app's assets. Only LOBSTER maps to an asset path; the code-only constructor
 * applies no font.
 */
package com.selnenia.tweettweet.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selnenia.tweettweet.R;

public class FontView extends TextView {

    /**
     * Returns null for any type other than LOBSTER, including HELVETICA.
     */
    public String getFontName(int type) {
        String fontName = null;
        switch (type) {
            case Fonts.LOBSTER:
                fontName = "fonts/Lobster 1.4.otf";
                break;
        }

        return fontName;
    }

    public interface Fonts {
        public static final int DEFAULT = 0;
        public static final int LOBSTER = 1;
        public static final int HELVETICA = 2;
    }

    public FontView(Context context) {
        super(context);
    }

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null)
            return;
        TypedArray typedArray = null;
        int fontType;

        try {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FontView);
            // DEFAULT, also used when the attribute is absent, leaves the font unchanged.
            fontType = typedArray.getInt(R.styleable.FontView_font, Fonts.DEFAULT);
            if (fontType != Fonts.DEFAULT) {
                // A null path or a missing asset throws here; the exception is caught and the text
                // keeps its current typeface.
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                        getFontName(fontType));
                setTypeface(tf);
            }
        } catch (Exception e) {
        } finally {
            // The TypedArray is recycled in finally so it is returned even when loading fails.
            if (typedArray != null)
                typedArray.recycle();
        }
    }
}
