/*
 * Shows one carousel image: onCreateView loads the article from "article_id", picks the image at
 * "image_id" into the inherited mMediaModel, and initializeView hands the image view its progress
 * bar and starts the download.
 */
package com.bravevan.news.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bravevan.news.R;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.view.AdNewsImageView;

/**
 * Fragment to hold media carousel item 
 * 
 */
public class ArticleMediaCarouselItemFragment extends MediaFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.article_media_carousel, container, false);
		ArticleModel articleModel = ModelHelper.getArticleModelForEntryId(getArguments().getLong("article_id"), true);
		// getInt returns 0 for a missing key, so without "image_id" the first image is used.
		Integer imageId = getArguments().getInt("image_id");
		mMediaModel = articleModel.getImageModelByIndex(imageId);

		if (layout != null) {
			initializeView(layout);
		}

		return layout;
	}

	public void initializeView(View parent) {

		AdNewsImageView mArticleImage = (AdNewsImageView) parent.findViewById(R.id.featured_article_image);
		ProgressBar loader = (ProgressBar) parent.findViewById(R.id.image_loader);
		mArticleImage.setProgressBar(loader);

		// No model at that index means no download starts.
		if (mMediaModel != null) {
			loadArticleImage(mArticleImage, mMediaModel.getUrl());
		}
	}
}
