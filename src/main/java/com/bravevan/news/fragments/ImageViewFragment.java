package com.bravevan.news.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.model.MediaModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.util.ImageDownloader;

import java.io.UnsupportedEncodingException;

/**
 * Fragment class set for each imageview thats in a viewpager for Advance news.
 * 
 * 
 */
public class ImageViewFragment extends Fragment {

	/**
	 * The same name serves as both the preferences file and the key. The stored value is a View
	 * visibility constant shared by every image, so the caption toggle carries over between pages
	 * and launches.
	 */
	private static final String CAPTION_PREFERENCE = "CAPTION_PREFERENCE";

	private MediaModel mMediaModel;
	private TextView mCaptionText;
	private int mPosition;

	public ImageViewFragment() {
	}

	@SuppressLint("ValidFragment")
	public ImageViewFragment(Long articleId, String url, int position) {
		this();

		Bundle args = new Bundle();
		args.putLong("articleId", articleId);
		args.putString("url", url);
		args.putInt("position", position);

		this.setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Bundle args = getArguments();
		Long articleId = args.getLong("articleId");
		String url = args.getString("url");
		// The media model is resolved from the article id plus the URL. When none matches, the
		// layout is returned without being initialised.
		mMediaModel = ModelHelper.getMediaModelFromEntryIdAndUrl(articleId, url);
		mPosition = args.getInt("position");
		View layout = inflater.inflate(R.layout.image_view, container, false);

		if (layout != null && mMediaModel != null) {
			initializeView(layout);
		}
		return layout;
	}

	/**
	 * Initialize views, load the image and set up the caption
	 * 
	 */
	public void initializeView(View mainView) {

		ImageView mImageView = (ImageView) mainView.findViewById(R.id.image_view);
		// Tags the image by position, for example "imageView3", so a container can find a given
		// page's image with findViewWithTag.
		mImageView.setTag("imageView" + mPosition);
		loadArticleImage(mImageView, mMediaModel.getUrl());
		mCaptionText = (TextView) mainView.findViewById(R.id.image_caption_text);
		mCaptionText.setTextColor(Color.WHITE);

		TextView captionLabel = (TextView) mainView.findViewById(R.id.image_caption);
		captionLabel.setTextColor(Color.WHITE);

		RelativeLayout captionHandler = (RelativeLayout) mainView.findViewById(R.id.caption_handler);

		if (isCaptionAvailable()) {
			String caption = null;

			try {
				// Same Latin-1 to UTF-8 re-decoding as the carousel. On failure the caption text
				// stays unset, but the caption handler is still shown.
				caption = new String(mMediaModel.getDescription().getBytes("ISO-8859-1"), "UTF-8");
				mCaptionText.setText(Html.fromHtml(caption));
			} catch (UnsupportedEncodingException e) {
				Log.w("ImageViewFragment", "fail to parse caption " + e);
			}

			captionHandler.setVisibility(View.VISIBLE);
			setCaptionHandlerAction(captionHandler);
			int captionState = AdvanceNews.getAppContext().getSharedPreferences(CAPTION_PREFERENCE, Context.MODE_PRIVATE)
			        .getInt(CAPTION_PREFERENCE, View.GONE);
			changeCaptionVisibility(captionState, mainView);

		} else {
			captionHandler.setVisibility(View.GONE);
		}
	}

	/**
	 * isCaptionAvailable
	 * 
	 * @return true only if caption is available
	 */
	public boolean isCaptionAvailable() {

		// A null or empty description hides the whole caption handler.
		return (mMediaModel.getDescription() != null && mMediaModel.getDescription().length() > 0);
	}

	/**
	 * set the caption handler click action
	 * 
	 * @param captionHandler
	 */
	public void setCaptionHandlerAction(RelativeLayout captionHandler) {

		captionHandler.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flips the current state and persists it. commit() writes synchronously, so later
				// pages read the new value.
				int visibility = isCaptionVisible() ? View.GONE : View.VISIBLE;
				changeCaptionVisibility(visibility, getView());

				android.content.SharedPreferences.Editor ed = AdvanceNews.getAppContext().getSharedPreferences(
				        CAPTION_PREFERENCE, Context.MODE_PRIVATE).edit();
				ed.putInt(CAPTION_PREFERENCE, visibility);
				ed.commit();
			}
		});
	}

	/**
	 * check if caption is visible
	 * 
	 * @return true only if caption is visible currently
	 */
	public boolean isCaptionVisible() {
		return (mCaptionText.getVisibility() == View.VISIBLE);
	}

	/**
	 * change caption visibility
	 * 
	 * @param visibility
	 */
	public void changeCaptionVisibility(int visibility, View view) {

		ImageView captionToggle = (ImageView) view.findViewById(R.id.caption_toggle);

		// The icon shows "add" while the caption is hidden and "remove" while it is shown.
		if (visibility == View.GONE) {
			captionToggle.setImageResource(R.drawable.ic_action_add_light);
		} else {
			captionToggle.setImageResource(R.drawable.ic_action_remove_light);
		}

		mCaptionText.setVisibility(visibility);
	}

	/**
	 * Load the image url
	 * 
	 * @param articleImage
	 * @param imageUrl
	 */
	public void loadArticleImage(ImageView articleImage, String imageUrl) {

		ImageDownloader imageDownloader = AdvanceNews.getInstance().getImageDownloader();
		imageDownloader.download(articleImage, imageUrl);
	}

	/**
	 * Set caption visibility on slide change
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

	      // Neighbouring pages stay alive offscreen, so a toggle made on another page must be
	      // reapplied here when this page becomes visible. A page whose image was not found has no
	      // caption to show.
	      super.setUserVisibleHint(isVisibleToUser);  
	        if (isVisibleToUser  && getView() != null && mCaptionText != null) { 
	            int captionState = AdvanceNews.getAppContext().getSharedPreferences(CAPTION_PREFERENCE, Context.MODE_PRIVATE)
	            .getInt(CAPTION_PREFERENCE, View.GONE);
	            changeCaptionVisibility(captionState, getView());
	        } 
	    }

}
