/*
 * Video view for featured feeds that keeps a single featured video playing. Before starting, it
 * stops every other live view listed in AdvanceNews.mVideoReferenceMap and drops those entries.
 * When playback begins, it adds itself to that shared list by weak reference. Opening the left
 * menu pauses it.
 */
package com.bravevan.news.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bravevan.news.AdvanceNews;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class FeaturedVideoView extends AdvanceNewsVideoView {
	public FeaturedVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FeaturedVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeaturedVideoView(Context context) {
		super(context);
	}

    @Override
    public void startVideo(boolean dialogConnection) {
        clearVideoReferenceMap();
        super.startVideo(dialogConnection);
	}

    @Override
    public void startPlayVideo(String url) {
	    AdvanceNews.mVideoReferenceMap.add(new WeakReference<AdvanceNewsVideoView>(this));
        super.startPlayVideo(url);
	}
	/*
     *   Description: This method is used for  
     * 				  1) Used to handle the left menu animation in the featured feed fragment
     * 				   
     */
    @Override
    public void handleLeftMenuOpen() {
        pauseVideo();
    }

    /**
     * Only other live views are stopped and removed; entries for this view and entries whose view
     * has been collected stay in the list. Removal goes through the Iterator, so the list can
     * change during the loop.
     */
    public void clearVideoReferenceMap () {
        Iterator<WeakReference<AdvanceNewsVideoView>> i = AdvanceNews.mVideoReferenceMap.iterator();
        while (i.hasNext()) {
            AdvanceNewsVideoView videoView = i.next().get();
            if (videoView != null && !videoView.equals(this)) {
                videoView.stopVideo();
                i.remove();
            }
        }
    }
}
