package com.bravevan.news.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bravevan.news.view.TouchImageView;

/**
 * Only intercepts single-pointer touches while the current page shows an image, so multi-touch
 * gestures reach the image instead of the pager.
 */
public class ImageGalleryViewPager extends ViewPager {
    public ImageGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Pages tag their image view as "imageView" plus the position. When the current page has
        // no such view, the pager does not intercept.
        TouchImageView touchImageView = (TouchImageView) findViewWithTag("imageView" + getCurrentItem());
        if (touchImageView != null) {
            if (ev.getPointerCount() == 1) {
                try {
                    return super.onInterceptTouchEvent(ev);
                } catch (IllegalArgumentException e) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }
}
