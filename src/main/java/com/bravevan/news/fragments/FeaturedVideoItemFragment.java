/*
 * Builds one featured-video page: shows title and relative date, colours them by read state, and
 * hands the article to the video view. When playback starts, the article is marked read, the text
 * is dimmed and the registered OnFeaturedVideoActivatedListener learns which fragment is active.
 * Playback pauses in onPause or when setFragmentVisibility reports the page hidden. A presentation
 * request with the flag set opens a separate video activity.
 */
package com.bravevan.news.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravevan.news.R;
import com.bravevan.news.activities.VideoViewActivity;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.util.OnFeaturedVideoActivatedListener;
import com.bravevan.news.view.AdNewsTextView;
import com.bravevan.news.view.AdvanceNewsVideoView;

public class FeaturedVideoItemFragment extends FeaturedFragment {

	private AdvanceNewsVideoView mFeaturedVideoView;
	private OnFeaturedVideoActivatedListener mVideoListener;

	public FeaturedVideoItemFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public FeaturedVideoItemFragment(ArticleModel model, int index) {
		super(model, index);
	}

	@Override
	public View doOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.featured_video_item, container, false);

		if (layout != null) {
			initializeView(layout);
		}

		return layout;
	}

	/**
	 * Only hiding stops playback; becoming visible does not resume it.
	 */
	public void setFragmentVisibility(boolean isVisibleToUser) {
		if (!isVisibleToUser) {
			stopVideo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopVideo();
	}

	public void initializeView(View parent) {
		// With a missing or empty model nothing is bound and mFeaturedVideoView stays null, so
		// stopVideo and updateVideoConnection then do nothing.
		if (mArticleModel != null && !mArticleModel.isEmptyArticleModel()) {
			mFeaturedVideoView = (AdvanceNewsVideoView) parent.findViewById(R.id.advance_news_video_view);
			final AdNewsTextView videoTitle = (AdNewsTextView) parent.findViewById(R.id.featured_video_title);
			final AdNewsTextView videoDate = (AdNewsTextView) parent.findViewById(R.id.featured_video_date);
			videoTitle.setText(Html.fromHtml(mArticleModel.getTitle()));
			videoDate.setText(mArticleModel.getPublishedTimeAgo());
			

			mFeaturedVideoView.initializeView(mArticleModel, true);
			mFeaturedVideoView.setOnAdNewsVideoListener(new AdvanceNewsVideoView.OnAdNewsVideoListener() {

				@Override
				public void notifyVideoStarts() {
					mArticleModel.markRead();
					videoTitle.setTextAlpha(true);
					videoDate.setTextAlpha(true);
					notifyVideoIsActivated();
				}

				@Override
				public void openPresentationView(boolean openInFC2) {
					// A request with the flag false is ignored.
					if (openInFC2) {
						FragmentActivity activity = getActivity();
						Intent activityIntent = new Intent(activity, VideoViewActivity.class);
						activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						ModelHelper.addArticleModelExtras(mArticleModel, activityIntent, ModelHelper.EXTRA_KEY_ARTICLE_USE_FEED);
						activity.startActivity(activityIntent);
					}
				}

			});
			// The read colour is chosen once at build time; later starts change the text through
			// setTextAlpha instead.
			int color;
			if (mArticleModel.isRead()) {
		
				color = getResources().getColor(R.color.headline_read_color);
			} else {
			
				color = getResources().getColor(R.color.black);
			}

			videoTitle.setTextColor(color);
			videoDate.setTextColor(color);
		}
	}

	public void stopVideo() {
		if (mFeaturedVideoView != null) {
			mFeaturedVideoView.pauseVideo();
		}
	}

	/**
	 * Does nothing until a listener is set through setOnVideoActivatedListener.
	 */
	public void notifyVideoIsActivated() {
		if (mVideoListener != null) {
			mVideoListener.notifyVideoActivated(this);
		}
	}

	/**
	 * Passes the online state on to the video view; does nothing before initializeView has found
	 * one.
	 */
	public void updateVideoConnection() {
		if (mFeaturedVideoView != null) {
			mFeaturedVideoView.setOnlineState();
		}
	}

	public void setOnVideoActivatedListener(OnFeaturedVideoActivatedListener listener) {
		this.mVideoListener = listener;
	}
}
