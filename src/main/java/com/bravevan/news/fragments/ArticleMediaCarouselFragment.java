/*
 * Shows an article's images in a swipeable pager, with a "position of count" indicator and an HTML
 * caption under it. onActivityCreated loads the article from the "article" argument and builds the
 * adapter on the child fragment manager. It then wires two paths: a page change refreshes
 * indicator and caption through updateView, and a confirmed single tap on the pager opens the
 * full-screen image activity at the current page. One second after setup a zero-length fake drag
 * runs once.
 */
package com.bravevan.news.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.activities.ImageViewActivity;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.MediaModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.util.ArticleMediaCarouselViewPager;
import com.bravevan.news.view.ArticleMediaCarouselAdapter;
import com.bravevan.news.view.ZoomOutPageTransformer;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ArticleMediaCarouselFragment extends Fragment {

	private ArticleModel mArticleModel;
	private ArticleMediaCarouselViewPager mPager;
	private TextView mIndicatorText;
	private TextView mCaptionText;

	// Detect single tap
	private GestureDetector mClickGestureDetector;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.article_media_carousel_section, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Nothing is wired when no view was created, so updateView must not be reached before this
		// block has run.
		if (getView() != null) {
			mClickGestureDetector = new GestureDetector(AdvanceNews.getAppContext(), new ClickGestureListener());
			mArticleModel = ModelHelper.getArticleModelForEntryId(getArguments().getLong("article"), true);
			final List<MediaModel> mModels = mArticleModel.getImageModels();

			mPager = (ArticleMediaCarouselViewPager) getView().findViewById(R.id.article_media_carousel_view_pager);
			mPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// When the detector does not consume an event, returning false lets the pager
					// handle it as a normal swipe.
					return mClickGestureDetector.onTouchEvent(event);
				}
			});

			FragmentManager childFragmentManager = getChildFragmentManager();
			ArticleMediaCarouselAdapter adapter = new ArticleMediaCarouselAdapter(mArticleModel, mModels,
			        childFragmentManager);

			// Captured as final so the page listener reports the same total as the first call.
			final int count = mModels.size();
			mIndicatorText = (TextView) getView().findViewById(R.id.image_indicator);
			mCaptionText = (TextView) getView().findViewById(R.id.article_image_caption);
			mIndicatorText.setTextColor(Color.WHITE);
		
			mPager.setAdapter(adapter);
			// Keeps three pages on each side of the current one alive.
			mPager.setOffscreenPageLimit(3);

			// Twice the dimension, negated, so neighbouring pages overlap; a 20px dimension gives
			// a margin of -40px.
			int margin = -(int) (getResources().getDimension(R.dimen.article_item_carousel_margin) * 2);
			mPager.setPageMargin(margin);
			mPager.setPageTransformer(false, new ZoomOutPageTransformer());
			
			// A zero-pixel fake drag makes the pager run a scroll pass without moving, which
			// applies the page transformer to the pages already laid out. beginFakeDrag returns
			// false while the user is dragging, and the nudge is then skipped.
			Handler delayFake = new Handler();
			delayFake.postDelayed(new Runnable() {

				@Override
				public void run() {

					if (mPager.beginFakeDrag()) {
						mPager.fakeDragBy(0);
						mPager.endFakeDrag();
					}
				}
			}, 1000);

			mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					updateView(position, count, mModels.get(position));
				}
			});

			// onPageSelected does not fire for the first page, so it is filled in here; this needs
			// at least one image model, because get(0) throws on an empty list.
			updateView(0, count, mModels.get(0));
		}
	}

	public void updateView(int position, int count, MediaModel model) {

		// Position is zero-based, so page 2 of 5 shows "3" + text_of + "5".
		mIndicatorText.setText((position + 1) + getString(R.string.text_of) + count);
		String caption = null;

		try {
			// Encodes the description's characters as ISO-8859-1 bytes and decodes those bytes as
			// UTF-8, turning UTF-8 text that was read as Latin-1 back into its real characters; if
			// the charset lookup fails, caption stays null.
			caption = new String(model.getDescription().getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.w("ArticleMediaCarouselFragment", "fail to parse caption " + e);
		}

		mCaptionText.setText(Html.fromHtml(caption));
	}

	/**
	 * onSingleTapConfirmed fires only once the detector has ruled out a double tap.
	 */
	class ClickGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			FragmentActivity activity = getActivity();
			Intent activityIntent = new Intent(activity, ImageViewActivity.class);
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			ModelHelper.addArticleModelExtras(mArticleModel, activityIntent, ModelHelper.EXTRA_KEY_ARTICLE_USE_FEED);
			// The current page index is sent as its decimal string, not as an int.
			activityIntent.putExtra(ImageViewActivity.EXTRA_KEY_IMAGE_INDEX, Integer.toString(mPager.getCurrentItem()));
			activity.startActivity(activityIntent);
			return true;
		}
	}
}
