/*
 * Base for featured-article pages: keeps an article model and its position, mirrors the article id
 * and index into the argument bundle, and opens the full article when clicked. On recreation
 * onCreateView reloads a missing model from those arguments before the subclass builds its layout
 * in doOnCreateView. Images go through the app's shared image downloader.
 */
package com.bravevan.news.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentLifecycleHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.activities.ArticleActivity;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.util.ImageDownloader;

public abstract class FeaturedFragment extends Fragment {

	/** Keys to store the headline model information in the fragment arguments **/
	protected static final String ARG_MODEL_ID = "mArticleModel";
	protected static final String ARG_INDEX = "mIndex";

	protected ArticleModel mArticleModel;
	/**
	 * -1 means no position; the one-argument constructor passes it.
	 */
	protected int mIndex = -1;
	protected View.OnClickListener featuredItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openArticleActivity();
		}

	};

	// default empty FeaturedFragment
	public FeaturedFragment() {
		// Arguments are not attached yet during construction, so restoring them here usually finds
		// null and is done again in onCreateView.
		Bundle args = getArguments();
		if (args != null) {
			populateFromArguments(args);
		}
	}

	public FeaturedFragment(ArticleModel model, int index) {
		super();
		mArticleModel = model;
		mIndex = index;
		Bundle args = new Bundle();
		// mArticleModel must be non-null here, since its id is read.
		populateJustMyArguments(args);
		FeaturedFragment.this.setArguments(args);
	}

	public FeaturedFragment(ArticleModel model) {
		this(model, -1);
	}

	public void populateArguments(Bundle args) {
		populateJustMyArguments(args);
	}

	private void populateJustMyArguments(Bundle args) {
		args.putLong(ARG_MODEL_ID, mArticleModel.getId());
		args.putInt(ARG_INDEX, mIndex);

	}

	public void populateFromArguments(Bundle args) {
		// Missing keys read as sentinels: -1 for the id, and -999 for the index, because -1 is a
		// valid stored index meaning no position.
		long modelId = args.getLong(ARG_MODEL_ID, -1);
		if (modelId != -1) {
			mArticleModel = ModelHelper.getArticleModelForEntryId(modelId, true);
		}
		int index = args.getInt(ARG_INDEX, -999);
		if (index != -999) {
			mIndex = index;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Arguments are read only when no model is held, so a model from a constructor or setModel
		// is not replaced.
		if (mArticleModel == null) {
			Bundle args = getArguments();
			if (args != null) {
				populateFromArguments(args);
			}
		}
		return doOnCreateView(inflater, container, savedInstanceState);
	}

	public abstract View doOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public void setModel(ArticleModel model) {
		mArticleModel = model;
		// Rewrites the bundle the fragment already holds instead of calling setArguments, which is
		// refused once the fragment is active.
		Bundle args = FragmentLifecycleHelper.getBundle(this);
		populateJustMyArguments(args);

	}

	public void loadArticleImage(ImageView img, String imageUrl) {
		ImageDownloader imageDownloader = AdvanceNews.getInstance().getImageDownloader();
		imageDownloader.download(img, imageUrl);
	}

	public void openArticleActivity() {

		FragmentActivity activity = getActivity();
		Intent activityIntent = new Intent(activity, ArticleActivity.class);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ModelHelper.addArticleModelExtras(mArticleModel, activityIntent, ModelHelper.EXTRA_KEY_ARTICLE_USE_FEED);
		// The index goes as an int extra, -1 when no position was given.
		activityIntent.putExtra(ModelHelper.EXTRA_KEY_ARTICLE_INDEX, mIndex);

		activity.startActivity(activityIntent);
	}
}
