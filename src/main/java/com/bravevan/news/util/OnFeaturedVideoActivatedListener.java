package com.bravevan.news.util;

import com.bravevan.news.fragments.FeaturedVideoItemFragment;

// Notified when a featured video fragment becomes the active one.
public interface OnFeaturedVideoActivatedListener {
    public void notifyVideoActivated(FeaturedVideoItemFragment fragment);
}
