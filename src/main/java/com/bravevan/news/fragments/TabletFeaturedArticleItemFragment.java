package com.bravevan.news.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.util.ImageDownloader;
import com.bravevan.news.view.AdNewsImageView;
import com.bravevan.news.view.AdNewsTextView;

/**
 * The fragment that shows a single featured article.
 */
public class TabletFeaturedArticleItemFragment extends PhoneFeaturedArticleItemFragment {

	/** Empty constructor */
	public TabletFeaturedArticleItemFragment() {
	}

	/**
	 * The parameterized constructor
	 * 
	 * @param articleModel
	 * @param numberOfTimesInFeed
	 * @param isFC1 true if fc1 - or Lead article
	 */
	@SuppressLint("ValidFragment")
	public TabletFeaturedArticleItemFragment(ArticleModel articleModel, int numberOfTimesInFeed, boolean isFC1) {
		// isFC1 decides which layout doOnCreateView inflates.
		super(articleModel, numberOfTimesInFeed, isFC1);
	}


	/** Initiate creation of view on inflation 
	 * 
	 */
	@Override
	public View doOnCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

		View layoutView = null;

		// The lead article gets the larger featured layout; every other article uses the content-2
		// item layout.
		if (mIsFC1) {
			layoutView = layoutInflater.inflate(R.layout.tablet_featured_article_item, viewGroup, false);

		} else {
			layoutView = layoutInflater.inflate(R.layout.tablet_featured_content_2_item, viewGroup, false);
		}

		if (layoutView != null) {
			initializeView(layoutView);
		}

		return layoutView;
	}

	/** Set up the view once inflated. Set all images and text.
	 * 
	 * @param view 
	 */
	public void initializeView(View view) {
		// A null or empty model leaves the inflated layout without text, image or click listener,
		// since every later call reads the model.
		if (mArticleModel != null && !mArticleModel.isEmptyArticleModel()) {
			AdNewsImageView articleImage = (AdNewsImageView) view.findViewById(R.id.featured_article_image);
			AdNewsTextView articleSummary = (AdNewsTextView) view.findViewById(R.id.featured_article_headline_summary_text);
			AdNewsTextView articleDate = (AdNewsTextView) view.findViewById(R.id.featured_article_headline_date_text);

			// The title is parsed as HTML, so entities and tags in feed titles render rather than
			// show raw.
			articleSummary.setText(Html.fromHtml(mArticleModel.getTitle()));
			articleDate.setText(mArticleModel.getPublishedTimeAgo());

			boolean isArticleRead = mArticleModel.isRead();
			// The same read flag goes to both text views so headline and date always show the same
			// read state.
			articleSummary.setTextAlpha(isArticleRead);
			articleDate.setTextAlpha(isArticleRead);

			AdNewsTextView articleAlt = (AdNewsTextView) view.findViewById(R.id.featured_article_alt_text);

			setArticleImage(articleImage, articleAlt);

			articleImage.setOnClickListener(featuredItemClickListener);

		}

	}

	/** Sets the article image drawables
	 * This checks for whether or not the application
	 * is online and whether or not the image is on the cache.
	 * 
	 * @param articleImage the image view
	 * @param articleAlt the text to be used as an alternative to an image, in case the image is unloadable
	 */
	@Override
	public void setArticleImage(AdNewsImageView articleImage, AdNewsTextView articleAlt) {
		// Online, any non-null thumbnail URL is requested. Offline, only a cached image is loaded,
		// and a null URL is still passed to the cache check.
		if (AdvanceNews.getInstance().getOnlineState()) {
			if (mArticleModel.getThumbnailUrl() != null) {
				// The alt text is hidden before loading so it never sits over the image.
				articleAlt.setVisibility(View.GONE);
				loadArticleImage(articleImage, mArticleModel.getThumbnailUrl());
			} else {
				showPlaceHolder(articleImage, articleAlt);
			}
		} else {
			if (ImageDownloader.isImageOnCache(mArticleModel.getThumbnailUrl())) {
				articleAlt.setVisibility(View.GONE);
				loadArticleImage(articleImage, mArticleModel.getThumbnailUrl());
			} else {
				showPlaceHolder(articleImage, articleAlt);
			}
		}
	}

	/** Display a placed holding image or the content 
	 * of the article model as plain text, controlled by showTextInImage
	 * 
	 * @param articleImage the image in which to put the place holding image
	 * @param articleAlt the text where the article content will go
	 */
	@Override
	public void showPlaceHolder(AdNewsImageView articleImage, AdNewsTextView articleAlt) {
		// Either the article content is shown as white text in the alt view or the placeholder
		// drawable is shown, never both. The text branch leaves the image view's visibility
		// unchanged.
		if (mArticleModel.showTextInImage()) {
			articleAlt.setVisibility(View.VISIBLE);
			articleAlt.setTextColor(Color.WHITE);
			articleAlt.setText(Html.fromHtml(mArticleModel.getContent()));
		} else {
			articleImage.setVisibility(View.VISIBLE);
			articleImage.setImageResource(R.drawable.no_image_placeholder);
		}
	}

}
