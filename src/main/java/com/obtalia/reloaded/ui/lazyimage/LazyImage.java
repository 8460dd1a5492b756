package com.obtalia.reloaded.ui.lazyimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obtalia.reloaded.networking.HttpImageBuffer;

/**
 * ImageView that shows the image of a url once an HttpImageBuffer delivers it. Only the url last
 * asked for is ever shown, so a recycled view never gets an image meant for its previous url.
 */
public class LazyImage extends ImageView {

    private String mUrl;

    public LazyImage(Context context) {
        super(context);
    }

    public LazyImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the current image and shows the url's image when it arrives. A null url only clears.
     */
    public void loadBitmap(HttpImageBuffer buffer, String url) {
        mUrl = url;
        setImageDrawable(null);
        if (url == null) {
            return;
        }
        buffer.request(url, new HttpImageBuffer.OnBitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(String loadedUrl, Bitmap bitmap) {
                if (bitmap != null && loadedUrl.equals(mUrl)) {
                    setImageBitmap(bitmap);
                }
            }
        });
    }
}
