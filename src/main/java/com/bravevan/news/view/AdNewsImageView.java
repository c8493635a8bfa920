package com.bravevan.news.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * ImageView that remembers the URL of the downloaded bitmap it shows, so ImageDownloader can skip
 * a second download of the same image, and that hides its loading spinner once the image is in.
 */
public class AdNewsImageView extends ImageView {

    private String mUrl;

    private ProgressBar mProgressBar;

    public AdNewsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null when the view shows no downloaded image (nothing yet, or a placeholder).
     */
    public String getUrl() {
        return mUrl;
    }

    public void setImageBitmap(Bitmap bitmap, String url) {
        setImageBitmap(bitmap);
        mUrl = url;
        setProgressVisibility(GONE);
    }

    // Any other image replaces the downloaded one, so the URL no longer describes what is shown.
    @Override
    public void setImageDrawable(Drawable drawable) {
        mUrl = null;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        mUrl = null;
        super.setImageResource(resId);
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    /**
     * Views without a spinner, such as the video poster, ignore this.
     */
    public void setProgressVisibility(int visibility) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visibility);
        }
    }
}
