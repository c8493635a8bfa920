/*
 * Displays an article's lead video inside a RelativeLayout, moving between a placeholder state
 * (poster image or HTML alt text with a play icon), a LiveRail ad shown in mAdContainer, and
 * Brightcove playback with custom controls. initializeView resets the view to the placeholder
 * state and wires the click handlers. startVideo with forcePlay true calls initAd. When that first
 * ad ends, onAdComplete calls playVideo, whose source change triggers the didSetSource listener
 * that starts playback. When playback completes, a second ad runs and its end restores the
 * placeholder through setVideoFinishUI. MessageHandler drives control fade-out and seekbar refresh
 * through FADE_OUT and SHOW_PROGRESS messages, and the child views bound in onFinishInflate must
 * exist before any other method runs.
 */
package com.bravevan.news.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.event.EventListener;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.MediaModel;
import com.bravevan.news.util.CrowdControlManager;
import com.bravevan.news.util.ImageDownloader;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BrightcoveVideoView;
import com.liverail.library.AdView;
import com.liverail.library.events.VPAIDEvent;
import com.liverail.library.events.VPAIDEventListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvanceNewsVideoView extends RelativeLayout {
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	/**
	 * Delay in milliseconds before the controls hide themselves after show().
	 */
	private static final int sDefaultTimeout = 3000;

	protected BrightcoveVideoView mVideoView;
	private Context mContext;
	private ImageView mVideoPosterView;
	private ImageView mVideoPlayView;
	private ProgressBar mLoadingIndicator;
	private VideoErrorView mErrorView;
	private ImageView mPlayButton;
	private LinearLayout mVideoControls;
	private ImageView mPresentationButton;

	private RelativeLayout mAdContainer;

	private TextView mAltTextView;
	private ProgressBar mProgress;
	/**
	 * Tells setVideoFinishUI whether to restore the poster image or the alt text when playback or
	 * an ad ends.
	 */
	private boolean isPosterImageAvailable;
	/**
	 * True while the controls are visible; show(int) lays the controls out only when this is
	 * false, and the progress loop keeps running only while it is true.
	 */
	private boolean mShowing;
	/**
	 * True while the user drags the seekbar; setProgress then returns 0 without moving the bar,
	 * and the progress loop stops rescheduling itself.
	 */
	private boolean mDragging;

	private OnAdNewsVideoListener mVideoListener;

	private String mPath;
	private String mCategory;
	/**
	 * Article id sent with the "video played" analytics event; it stays empty until initializeView
	 * sets it.
	 */
	private String mArticleIdentifier = "";

	private AdView adView;
	/**
	 * Set by initAd and cleared when an ad ends or clearVideo drops it; the completed listener
	 * checks it so it does not start a second ad over a running one.
	 */
	private boolean isAdShowing = false;

	/**
	 * True for the ad started from startVideo, so onAdComplete goes on to play the content; the
	 * completed listener sets it false, so the ad after the content ends in the placeholder state.
	 */
	private boolean isFirstAd = false;

	/**
	 * Overlay that covers the video surface while an ad or the content is loading; the didPlay
	 * listener hides it.
	 */
	private ImageView mVideoCover;

	/**
	 * Each constructor keeps the context because initAd builds the AdView with it.
	 */
	public AdvanceNewsVideoView(Context context) {
		super(context);
		this.mContext = context;
	}

	public AdvanceNewsVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public AdvanceNewsVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * Binds every child view by id; the rest of the class uses these fields without null checks,
	 * so inflation must finish before initializeView is called. The poster element must be an
	 * AdNewsImageView for the cast to succeed.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mVideoView = (BrightcoveVideoView) this.findViewById(R.id.featured_video_view);
		mVideoPosterView = (AdNewsImageView) this.findViewById(R.id.featured_video_poster);
		mVideoPlayView = (ImageView) this.findViewById(R.id.featured_video_play);
		mLoadingIndicator = (ProgressBar) findViewById(R.id.video_loading_indicator);
		mErrorView = (VideoErrorView) findViewById(R.id.error_view);
		mPlayButton = (ImageView) findViewById(R.id.video_pause);
		mVideoControls = (LinearLayout) findViewById(R.id.video_controls);
		mPresentationButton = (ImageView) findViewById(R.id.video_presentation_button);
		mAdContainer = (RelativeLayout) findViewById(R.id.live_rail_ad_view);
		mAltTextView = (TextView) findViewById(R.id.featured_video_alt);
		this.mVideoCover = (ImageView) this.findViewById(R.id.video_cover);

	}

	/**
	 * Only the first video model is used; when the article has none, mPath and mCategory keep
	 * their previous values and the play click handlers are not set.
	 */
	public void initializeView(ArticleModel articleModel, final boolean enablePlay) {
		List<MediaModel> videos = articleModel.getVideoModels();
		if (videos.size() != 0) {
			MediaModel video = videos.get(0);
			mPath = video.getUrl();
			mCategory = video.getCategory();
			setVideoPlayStartAction(enablePlay);
		}

		mLoadingIndicator.setVisibility(View.GONE);
		mVideoView.setVisibility(View.GONE);
		// The play icon shows when playback is allowed or big-photo mode is on; otherwise it stays
		// hidden.
		int playIconVisibility = (enablePlay || isBigPhotoEnabled()) ? View.VISIBLE : View.GONE;
		mVideoPlayView.setVisibility(playIconVisibility);
		mVideoControls.setVisibility(View.GONE);
		mPresentationButton.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mVideoCover.setVisibility(View.GONE);
		// Unregisters the event-centre listeners and drops any ad left over from an earlier
		// article before the new one is shown.
		clearVideo();

		// Placeholder choice: use the thumbnail as the poster when there is one, else render the
		// content as HTML alt text if the article asks for it, else fall back to the bundled
		// placeholder image.
		isPosterImageAvailable = articleModel.getThumbnailUrl() != null;
		if (isPosterImageAvailable) {
			loadVideoPoster(articleModel.getThumbnailUrl());
		} else if (articleModel.showTextInImage()) {
			loadAltText(articleModel.getContent());
		} else {
			// The placeholder is the poster image, shown again when the video ends.
			isPosterImageAvailable = true;
			mVideoPosterView.setVisibility(View.VISIBLE);
			mVideoPosterView.setImageResource(R.drawable.no_image_placeholder);
		}

		setErrorViewAction();

		boolean isVideo = false;

		if (isVideo) {
			disableVideoView();
		}

		setPresentationAction();
		setOnlineState();

		mArticleIdentifier = articleModel.getIdentifier();
		registerVideoEvents();
	}

	public void setPresentationAction() {
		mPresentationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoListener != null) {
					mVideoListener.openPresentationView(true);
				}
			}
		});
	}

	public boolean isBigPhotoEnabled() {
		return AdvanceNews.getInstance().isBigPhoto();
	}

	/**
	 * The container click works only when online. In small-photo mode it asks the listener to open
	 * the presentation view (isVideo false) and shows the controls only if play is enabled. In
	 * big-photo mode it just shows the controls. Since show() acts only while the play icon is
	 * hidden, this has no effect before playback.
	 */
	public void setVideoPlayStartAction(final boolean enablePlay) {
		mVideoPlayView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startVideo(enablePlay);
			}
		});

		View viewContainer = findViewById(R.id.advance_news_video_view);
		viewContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// check if network is available
				if (AdvanceNews.getInstance().getOnlineState()) {
					boolean bigPhotos = isBigPhotoEnabled();

					if (!bigPhotos) {
						if (mVideoListener != null) {
							mVideoListener.openPresentationView(false);
						}
						if (enablePlay) {
							show();
						}
					} else {
						show();
					}
				}
			}
		});
	}

	/**
	 * Returns early when neither the poster nor the alt text is visible, which is the case once
	 * playback or an ad has taken over. Offline, it does nothing. Without forcePlay it only
	 * notifies the listener. With forcePlay it starts the first ad and registers listeners so that
	 * switching sections or opening the left menu stops the video.
	 */
	public void startVideo(final boolean forcePlay) {
		if ((mVideoPosterView != null && mVideoPosterView.getVisibility() != View.VISIBLE)
				&& mAltTextView.getVisibility() != View.VISIBLE) {
			return;
		}
		if (AdvanceNews.getInstance().getOnlineState()) {

			if (mVideoListener != null) {
				mVideoListener.notifyVideoStarts();
			}
			if (forcePlay) {
				this.isFirstAd = true;
				initAd();
				AdvanceNews.getEventCentre().registerEventListener("SECTION_SWITCHED", this.videoStopListener);
				AdvanceNews.getEventCentre().registerEventListener("EVENT_LEFT_MENU_OPENED",
						this.leftMenuOpenListener);
			}
		}
	}

	public void setErrorViewAction() {
		mErrorView.setOnDismissErrorViewListener(new VideoErrorView.OnDismissErrorViewListener() {
			@Override
			public void onClick(View v) {
				mErrorView.setVisibility(View.GONE);
			}
		});
	}

	public void setOnlineState() {
		if (AdvanceNews.getInstance().getOnlineState()) {
			mVideoPlayView.setImageResource(R.drawable.icon_video_play);
		} else {
			mVideoPlayView.setImageResource(R.drawable.icon_video_play_offline);
		}
	}

	/**
	 * Hands the poster view and URL to the shared ImageDownloader, then shows the poster in place
	 * of the alt text.
	 */
	public void loadVideoPoster(String imageUrl) {
		ImageDownloader imageDownloader = AdvanceNews.getInstance().getImageDownloader();
		imageDownloader.download(mVideoPosterView, imageUrl);
		showVideoPoster();
	}

	/**
	 * mAltTextView and altTextView refer to the same view; the content is parsed as HTML before
	 * display.
	 */
	public void loadAltText(String articleContent) {
		mVideoPosterView.setVisibility(View.GONE);
		mAltTextView.setVisibility(View.VISIBLE);
		final TextView altTextView = (TextView) findViewById(R.id.featured_video_alt);
		altTextView.setText(Html.fromHtml(articleContent));
	}

	public void showVideoPoster() {
		mVideoPosterView.setVisibility(View.VISIBLE);
		mAltTextView.setVisibility(View.GONE);
	}

	public void disableVideoView() {
		mVideoView.setVisibility(View.GONE);
		mVideoPlayView.setVisibility(View.GONE);
	}

	/**
	 * If an ad is running, it returns to the placeholder state, which also removes the ad. After
	 * that, any playing content is paused and the control button switches to the play icon.
	 */
	public void pauseVideo() {
		if (mVideoView != null) {
			if (this.isAdShowing) {
				this.stopVideo();
			}
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mPlayButton.setImageResource(android.R.drawable.ic_media_play);
			}
		}
	}

	public synchronized void stopVideo() {
		if (mVideoView != null) {
				setVideoFinishUI();
		}
	}

	/**
	 * Called by initializeView and setVideoFinishUI. It unregisters both event-centre listeners,
	 * removes any ad, and hides and clears the Brightcove surface.
	 */
	public void clearVideo() {
		AdvanceNews.getEventCentre().unregisterEventListener(this.videoStopListener);
		AdvanceNews.getEventCentre().unregisterEventListener(this.leftMenuOpenListener);

		if (adView != null) {
			this.clearAdView();
			this.isAdShowing = false;
		}

		if (mVideoView != null) {
			mVideoView.getSurfaceView().setVisibility(View.GONE);
			mVideoView.clear();

		}

	}

	public void dismissLoadingIndicator() {
		mLoadingIndicator.setVisibility(View.GONE);
	}

	public void showLoadingIndicator() {
		mLoadingIndicator.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps the placeholder for a cleared player view, with the cover on top until the didPlay
	 * listener hides it.
	 */
	public void dismissVideoPoster() {
		mVideoPosterView.setVisibility(View.GONE);
		mVideoPlayView.setVisibility(View.GONE);
		mAltTextView.setVisibility(View.GONE);
		mVideoView.clear();
		mVideoView.setVisibility(View.VISIBLE);
		mVideoCover.setVisibility(View.VISIBLE);

	}

	/**
	 * Returns to the placeholder state: it shows the poster or the alt text according to
	 * isPosterImageAvailable, shows the play icon, hides the player, cover and controls, then
	 * releases the video and ad and refreshes the play icon for the online state.
	 */
	public void setVideoFinishUI() {
		mLoadingIndicator.setVisibility(View.GONE);
		if (isPosterImageAvailable) {
			mVideoPosterView.setVisibility(View.VISIBLE);
			mAltTextView.setVisibility(View.GONE);
		} else {
			mAltTextView.setVisibility(View.VISIBLE);
			mVideoPosterView.setVisibility(View.GONE);
		}
		mVideoPlayView.setVisibility(View.VISIBLE);
		mVideoView.setVisibility(View.GONE);
		mVideoCover.setVisibility(View.GONE);
		mVideoControls.setVisibility(View.GONE);
		mPresentationButton.setVisibility(View.GONE);

		clearVideo();
		setOnlineState();
	}

	public void dismissPlayViewInSmallPhotoMode() {
		if (!AdvanceNews.getInstance().isBigPhoto()) {
			mVideoPlayView.setVisibility(View.GONE);
		}
	}

	public void showErrorView() {
		mErrorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Reached when the first ad completes. The source is set 100 ms later on a new Handler. The
	 * clearAdView call at the end runs right away, before that delayed source change, and the
	 * source change fires didSetSource, which starts playback.
	 */
	public void playVideo() {
		mVideoView.getSurfaceView().setVisibility(View.VISIBLE);
		dismissVideoPoster();
		showLoadingIndicator();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mVideoView != null && mPath != null) {
					startPlayVideo(mPath);
					CrowdControlManager.sendArticleEvent("video played", mArticleIdentifier);
					mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
				}
			}
		}, 100);

		clearAdView();
	}

	/**
	 * On a player error it returns to the placeholder state and shows the error view on top.
	 */
	public void handleError() {
		dismissLoadingIndicator();
		setVideoFinishUI();
		showErrorView();
	}

	/**
	 * Setting the URI is what leads to the didSetSource event, so playback starts from that
	 * listener rather than here.
	 */
	public void startPlayVideo(String path) {
		Uri video = Uri.parse(path);
		mVideoView.setVideoURI(video);
		mVideoView.requestFocus();

		this.setMediaController();
	}

	/**
	 * didSetSource starts playback and shows the controls. didPlay removes the loading indicator
	 * and cover. error falls back through handleError. completed marks the next ad as the closing
	 * one and starts it unless an ad is already showing.
	 */
	public void registerVideoEvents() {
		EventEmitter eventEmitter = mVideoView.getEventEmitter();
		eventEmitter.on("didSetSource", new com.brightcove.player.event.EventListener() {
			@Override
			public void processEvent(com.brightcove.player.event.Event e) {
				if (mVideoView != null) {
					mVideoView.start();
					show();
					mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
				}
			}
		});

		eventEmitter.on("didPlay", new com.brightcove.player.event.EventListener() {
			@Override
			public void processEvent(com.brightcove.player.event.Event e) {
				dismissLoadingIndicator();
				mVideoCover.setVisibility(View.GONE);
			}
		});

		eventEmitter.on("error", new com.brightcove.player.event.EventListener() {
			@Override
			public void processEvent(com.brightcove.player.event.Event e) {
				handleError();
			}
		});

		eventEmitter.on("completed", new com.brightcove.player.event.EventListener() {
			@Override
			public void processEvent(com.brightcove.player.event.Event e) {
				AdvanceNewsVideoView.this.isFirstAd = false;
				if (!AdvanceNewsVideoView.this.isAdShowing) {
					initAd();
				} 
			}
		});

	}

	/**
	 * The seekbar runs from 0 to 1000, so its value is thousandths of the duration; both
	 * setProgress and the seek listener use that scale.
	 */
	public void setMediaController() {
		mPlayButton.setOnClickListener(mPauseListener);

		mProgress = (SeekBar) findViewById(R.id.video_seekbar);
		if (mProgress != null) {
			if (mProgress instanceof SeekBar) {
				SeekBar seeker = (SeekBar) mProgress;
				seeker.setOnSeekBarChangeListener(mSeekListener);
			}
			mProgress.setMax(1000);
		}
	}

	private OnClickListener mPauseListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doPauseResume();
			show(sDefaultTimeout);
		}
	};

	/**
	 * Toggles playback and keeps the control button icon matching the new state.
	 */
	private void doPauseResume() {
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mPlayButton.setImageResource(android.R.drawable.ic_media_play);
			} else {
				mVideoView.start();
				mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
			}
		}
	}

	public void updatePausePlay() {
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
			} else {
				mPlayButton.setImageResource(android.R.drawable.ic_media_play);
			}
		}
	}

	/**
	 * Acts only while the play icon is hidden, which means during playback, so taps on the
	 * placeholder do not bring up the controls.
	 */
	public void show() {
		if (mVideoPlayView.getVisibility() != View.VISIBLE) {
			show(sDefaultTimeout);
		}
	}

	/**
	 * Show the controller on screen. It will go away automatically after
	 * 'timeout' milliseconds of inactivity.
	 * 
	 * @param timeout
	 *            The timeout in milliseconds. Use 0 to show the controller
	 *            until hide() is called.
	 */
	public void show(int timeout) {
		if (!mShowing && mVideoControls != null) {
			setProgress();
			if (mPlayButton != null) {
				mPlayButton.requestFocus();
			}
			// A presentation button set to INVISIBLE stays that way; otherwise it appears with the
			// controls.
			if (mPresentationButton.getVisibility() != View.INVISIBLE) {
				mPresentationButton.setVisibility(View.VISIBLE);
			}
			mVideoControls.setVisibility(View.VISIBLE);
			mShowing = true;
			updatePausePlay();
		}
		// A progress refresh is queued even when the controls were already showing.
		mHandler.sendEmptyMessage(SHOW_PROGRESS);

		Message msg = mHandler.obtainMessage(FADE_OUT);
		// A non-zero timeout replaces any pending FADE_OUT, so the hide countdown restarts from
		// this call.
		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}
	}

	/**
	 * The controls become INVISIBLE rather than GONE. The progress loop stops, and mShowing is
	 * reset even if the catch block runs.
	 */
	public void hide() {
		try {
			mVideoControls.setVisibility(View.INVISIBLE);
			if (mPresentationButton.getVisibility() != View.INVISIBLE) {
				mPresentationButton.setVisibility(View.GONE);
			}
			mHandler.removeMessages(SHOW_PROGRESS);
		} catch (IllegalArgumentException ex) {
			Log.w("MediaController", "already removed");
		}
		mShowing = false;
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// A one-hour timeout (3600000 ms) keeps the controls up for the whole drag, and the
			// progress loop pauses so it does not fight the user's thumb.
			show(3600000);

			mDragging = true;

			mHandler.removeMessages(SHOW_PROGRESS);

		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (mVideoView == null || !fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}
			// The bar value is mapped back to milliseconds, for example duration 60000 and
			// progress 250 give 60000 * 250 / 1000 = 15000 ms, computed in long before the cast.
			long duration = mVideoView.getDuration();
			long newposition = (duration * progress) / 1000L;
			mVideoView.seekTo((int) newposition);
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			// The bar is refreshed and the control icon resynced right after the drag ends, before
			// the loop resumes.
			setProgress();
			updatePausePlay();
			show(sDefaultTimeout);

			// Ensure that progress is properly updated in the future,
			// the call to show() does not guarantee this because it is a
			// no-op if we are already showing.
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};

	/**
	 * Returns the current position in milliseconds, or 0 when dragging or when there is no player.
	 * Position 15000 of 60000 sets the bar to 250. A duration of 0 or less leaves the primary
	 * progress unchanged. Buffer percent is scaled by 10 to the 0–1000 range, so 40% gives 400.
	 */
	private int setProgress() {
		if (mVideoView == null || mDragging) {
			return 0;
		}
		int position = mVideoView.getCurrentPosition();
		int duration = mVideoView.getDuration();
		if (mProgress != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				mProgress.setProgress((int) pos);
			}
			int percent = mVideoView.getBufferPercentage();
			mProgress.setSecondaryProgress(percent * 10);
		}

		return position;
	}

	/**
	 * The handler holds the view only through a WeakReference, so queued delayed messages do not
	 * keep the view reachable, and messages for a collected view are dropped.
	 */
	private Handler mHandler = new MessageHandler(this);

	private static class MessageHandler extends Handler {
		private final WeakReference<AdvanceNewsVideoView> mView;

		MessageHandler(AdvanceNewsVideoView view) {
			mView = new WeakReference<AdvanceNewsVideoView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			AdvanceNewsVideoView view = mView.get();
			if (view == null || view.mVideoView == null) {
				return;
			}

			int pos;
			switch (msg.what) {
			case FADE_OUT:
				view.hide();
				break;
			case SHOW_PROGRESS:
				pos = view.setProgress();
				// The loop reschedules itself only while the controls are showing, the user is not
				// dragging and the video is playing. The delay lines the next tick up with the
				// next whole second: at position 15300 the next update comes 1000 - 300 = 700 ms
				// later.
				if (!view.mDragging && view.mShowing && view.mVideoView.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}
		}
	}

	public void handleLeftMenuOpen() {
		stopVideo();
	}

	/**
	 * Registered for SECTION_SWITCHED in startVideo and removed in clearVideo.
	 */
	private EventListener videoStopListener = new EventListener() {
		@Override
		public void handleEvent(com.bravevan.news.event.Event event) {
			AdvanceNewsVideoView.this.stopVideo();
		}
	};

	private EventListener leftMenuOpenListener = new EventListener() {
		@Override
		public void handleEvent(com.bravevan.news.event.Event event) {
			AdvanceNewsVideoView.this.handleLeftMenuOpen();
		}
	};

	public void setOnAdNewsVideoListener(OnAdNewsVideoListener listener) {
		this.mVideoListener = listener;
	}

	/**
	 * notifyVideoStarts fires from startVideo when online. openPresentationView gets true from the
	 * presentation button and false from a container click in small-photo mode.
	 */
	public interface OnAdNewsVideoListener {
		public void notifyVideoStarts();

		public void openPresentationView(boolean isVideo);
	}

	// ad code section

	public void clearAdView() {
		// Listeners are detached before the view is removed, and adView is nulled so the null
		// checks in clearVideo and onAdLoaded treat the ad as gone.
		if (adView != null) {
			this.removeAdEvents();
			this.mAdContainer.removeView(adView);
			this.mAdContainer.setVisibility(View.GONE);
			adView = null;
		}
	}

	/**
	 * Builds a fresh AdView that fills the container. The publisher id comes from the common
	 * config, with a fixed string used when it is null. The tags are the category followed by the
	 * CrowdControl URL parameters, with "?" removed and "&" turned into ",". For example, category
	 * "sports" and "?a=1&b=2" give "sports,a=1,b=2", and a null category makes the tags start with
	 * "null".
	 */
	private void initAd() {
		this.isAdShowing = true;
		this.mAdContainer.setVisibility(View.VISIBLE);
		adView = new AdView(mContext);
		adView.setDebug(true);
		RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		mAdContainer.addView(adView, adViewLayoutParams);

		String liveRaildId = AdvanceNews.getInstance().getCommonConfig().liveRaildId;
		Map<String, String> parameters = new HashMap<String, String>();
		if (liveRaildId == null) {
			 liveRaildId = "LIVERAIL_PUBLISHER_ID";
		}
		parameters.put("LR_PUBLISHER_ID", liveRaildId);
		parameters.put("LR_LAYOUT_SKIN_MESSAGE", "Advertisement | {COUNTDOWN} seconds.");

		String lotame = CrowdControlManager.getURLparams().replace("?", "");
		String tags = mCategory + "," + lotame.replace("&", ",");
		parameters.put("LR_TAGS", tags);

		// Listeners are added before adView.initAd runs, so they are in place when the ad loads.
		this.registerAdEvents();
		adView.initAd(parameters);
		this.showLoadingIndicator();
		mVideoPlayView.setVisibility(View.GONE);

		Log.d("STATS", "AD LR_TAGS = " + tags);
	}

	private final VPAIDEventListener onAdLoaded = new VPAIDEventListener() {
		@Override
		public void onEvent(VPAIDEvent event) {
			// The ad may already have been cleared when this event arrives, so it starts only if
			// adView still exists; the cover hides the content surface meanwhile.
			if (adView != null) {
				mVideoCover.setVisibility(View.VISIBLE);
				adView.startAd();
			}
		}
	};

	private final VPAIDEventListener onAdImpression = new VPAIDEventListener() {
		@Override
		public void onEvent(VPAIDEvent event) {
			dismissLoadingIndicator();
		}
	};

	/**
	 * Shared by AdError, AdStopped and AdVideoComplete, so a failed ad takes the same path as a
	 * finished one. After the first ad the content plays; after the closing ad the placeholder
	 * returns.
	 */
	private final VPAIDEventListener onAdComplete = new VPAIDEventListener() {
		@Override
		public void onEvent(VPAIDEvent vpaidEvent) {
			if (AdvanceNewsVideoView.this.isFirstAd) {
				AdvanceNewsVideoView.this.playVideo();
			} else {
				AdvanceNewsVideoView.this.setVideoFinishUI();
			}
			AdvanceNewsVideoView.this.isAdShowing = false;
		}
	};

	public void registerAdEvents() {
		adView.addEventListener("AdLoaded", this.onAdLoaded);
		adView.addEventListener("AdImpression", this.onAdImpression);
		adView.addEventListener("AdError", this.onAdComplete);
		adView.addEventListener("AdStopped", this.onAdComplete);
		adView.addEventListener("AdVideoComplete", this.onAdComplete);
	}

	/**
	 * Mirrors registerAdEvents listener for listener and does nothing when there is no AdView.
	 */
	public void removeAdEvents() {
		if (adView != null) {
			adView.removeEventListener("AdLoaded", this.onAdLoaded);
			adView.removeEventListener("AdImpression", this.onAdImpression);
			adView.removeEventListener("AdError", this.onAdComplete);
			adView.removeEventListener("AdStopped", this.onAdComplete);
			adView.removeEventListener("AdVideoComplete", this.onAdComplete);

		}
	}
}
