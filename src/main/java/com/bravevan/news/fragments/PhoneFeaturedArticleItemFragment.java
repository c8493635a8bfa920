/*
 * Builds one page of the phone featured-article carousel from an article model: it inflates a
 * layout and fills in the headline, the time-ago text and an image or a placeholder. The mIsFC1
 * flag picks between two looks and is kept in the argument Bundle. The constructor and
 * populateArguments write it as 1 or 0, and populateFromArguments reads it back after the
 * superclass has read its own keys. How the image is filled depends on the app's online state and
 * on whether the thumbnail is in the image cache.
 */
package com.bravevan.news.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentLifecycleHelper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.util.ImageDownloader;
import com.bravevan.news.view.AdNewsImageView;
import com.bravevan.news.view.AdNewsTextView;

public class PhoneFeaturedArticleItemFragment extends FeaturedFragment {

	protected boolean mIsFC1;
	/**
	 * The flag is stored as an int rather than a boolean, so a missing key (read back as -1) can
	 * be told apart from an explicit false.
	 */
	protected static final String ARG_FC_STATE = "mIsFC1";

	public PhoneFeaturedArticleItemFragment() {
		super();
	}	
	
	/**
	 * Besides setting the field, this constructor writes the flag into the Bundle from
	 * FragmentLifecycleHelper and installs that Bundle as the arguments, so the value lives in the
	 * arguments as well as in the field.
	 */
	@SuppressLint("ValidFragment")
	public PhoneFeaturedArticleItemFragment(ArticleModel articleModel, int dim, boolean isFC1){
		super(articleModel, dim);
		mIsFC1 = isFC1;

		Bundle args = FragmentLifecycleHelper.getBundle(this);
		populateJustMyArguments(args);
		setArguments(args);
	}
	
	@Override
	public void populateArguments(Bundle args) {
		super.populateArguments(args);
		populateJustMyArguments(args);
	}

	/**
	 * Writes only this class's key; the constructor calls it directly, while populateArguments
	 * also lets the superclass add its keys first.
	 */
	private void populateJustMyArguments(Bundle args) {
		args.putInt(ARG_FC_STATE, mIsFC1 ? 1 : 0);
	}

	
	@Override
	public void populateFromArguments(Bundle args) {
		super.populateFromArguments(args);

		// A Bundle holding 0 sets false and one holding 1 sets true; a Bundle without the key
		// gives -1 and leaves mIsFC1 as it was.
		int fc = args.getInt(ARG_FC_STATE, -1);
		if (fc == 1) {
			mIsFC1 = true;
		} else if (fc == 0) {
			mIsFC1 = false;
		}
	}
	
	@Override
	public View doOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View article_item = null;
		
		article_item = inflater.inflate(
				R.layout.phone_featured_article_item, container, false);

		if (article_item != null) {
			initializeView(article_item, false);				
		}
		
		return article_item;
	}

	/**
	 * With carousel true nothing is filled in. With false, a null or empty model returns early and
	 * leaves the inflated layout's defaults, including no click listener.
	 */
	public void initializeView(View article_item, boolean carousel) {
		if (!carousel) {

			if (mArticleModel == null || mArticleModel.isEmptyArticleModel()){
				return;
			}
			
			RelativeLayout layout = (RelativeLayout) article_item
					.findViewById(R.id.featured_article_layout);

			AdNewsImageView mArticleImage = (AdNewsImageView) article_item
					.findViewById(R.id.featured_article_image);
			AdNewsTextView textSummaryView = (AdNewsTextView) article_item
					.findViewById(R.id.featured_article_headline_summary_text);
			AdNewsTextView textDateView = (AdNewsTextView) article_item
					.findViewById(R.id.featured_article_headline_date_text);
			AdNewsTextView textAltView = (AdNewsTextView) article_item
					.findViewById(R.id.featured_article_alt_text);
			
			textSummaryView.setText(Html.fromHtml(mArticleModel.getTitle()));
			textDateView.setText(mArticleModel.getPublishedTimeAgo());			
			
			// The read state is applied to both texts through setTextAlpha, so read and unread
			// items look different.
			final boolean isRead = mArticleModel.isRead();
			textSummaryView.setTextAlpha(isRead);
			textDateView.setTextAlpha(isRead);
			
			setArticleImage(mArticleImage, textAltView);
			// Items that are not FC1 hide the headline block and show the title in a separate view
			// instead. The summary view still gets the title above, even though it ends up hidden.
			if (!mIsFC1){
				article_item.findViewById(R.id.featured_article_headline_layout).setVisibility(View.GONE);
				
				TextView titleView = (TextView) article_item.findViewById(R.id.featured_content_2_title);
				titleView.setText(Html.fromHtml(mArticleModel.getTitle()));
				
				titleView.setVisibility(View.VISIBLE);
			}
			
			layout.setOnClickListener(featuredItemClickListener);
		}
	}
	
	public void setArticleImage(AdNewsImageView articleImage,
			AdNewsTextView altImageText) {

		// When online, any non-null thumbnail URL is loaded. When offline, the image loads only if
		// ImageDownloader reports that URL as cached; every other case shows the placeholder.
		if (AdvanceNews.getInstance().getOnlineState()) {
			if (mArticleModel.getThumbnailUrl() != null) {
				altImageText.setVisibility(View.GONE);
				String image_url = mArticleModel.getThumbnailUrl();
				loadArticleImage(articleImage, image_url);
			} else {
				showPlaceHolder(articleImage, altImageText);
			}
		} else {
			if (ImageDownloader.isImageOnCache(mArticleModel.getThumbnailUrl())) {
				altImageText.setVisibility(View.GONE);
				loadArticleImage(articleImage, mArticleModel.getThumbnailUrl());
			} else {
				showPlaceHolder(articleImage, altImageText);
			}
		}
	}

	/**
	 * The placeholder is either the article content drawn as white text in the alt view, when the
	 * model asks for text in the image, or the no-image drawable.
	 */
	public void showPlaceHolder(
			AdNewsImageView articleImage,
			AdNewsTextView altImageText) {

		if (mArticleModel.showTextInImage()) {
			altImageText.setVisibility(View.VISIBLE);
			altImageText.setTextColor(Color.WHITE);
			altImageText.setText(Html.fromHtml(mArticleModel.getContent()));
		} else {
			articleImage.setVisibility(View.VISIBLE);
			articleImage
					.setImageResource(R.drawable.no_image_placeholder);
		}
	}
}
