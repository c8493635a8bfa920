/*
 * Base for fragments showing one media item: it holds mMediaModel, set through the constructor or
 * setModel, and loads an image URL into an ImageView through the app's shared image downloader.
 */
package com.bravevan.news.fragments;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.model.MediaModel;
import com.bravevan.news.util.ImageDownloader;

public abstract class MediaFragment extends Fragment {

	protected MediaModel mMediaModel;
	
	public MediaFragment(MediaModel model) {
		this.mMediaModel = model;
	}

	public MediaFragment() {
		super();
	}

	public void setModel(MediaModel model) {
		mMediaModel = model;
	}
	
	/**
	 * Load the image
	 * 
	 * @param img
	 * @param imageUrl
	 */
	public void loadArticleImage(ImageView img, String imageUrl) {
		ImageDownloader imageDownloader = AdvanceNews.getInstance().getImageDownloader();
		imageDownloader.download(img, imageUrl);
	}

}
