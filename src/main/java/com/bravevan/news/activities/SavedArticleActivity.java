/*
 * Lists saved articles by wrapping a SavedArticleAdapter in a MultiItemRowListAdapter that puts 1,
 * 2 or 3 articles in each row. An edit mode lets the user select articles and delete them; one
 * text button cycles between edit, cancel and delete labels, and a notification bar fades in and
 * out with edit mode. When the list is empty an empty-state view replaces the edit button. Tapping
 * an article outside edit mode starts ArticleActivity for a result, and this screen finishes when
 * it returns RESULT_OK; a section switch relaunches the index screen.
 */
package com.bravevan.news.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.view.AdViewContainer;
import com.bravevan.news.view.MultiItemRowListAdapter;
import com.bravevan.news.view.SavedArticleAdapter;

public class SavedArticleActivity extends AdNewsTopActivity {

	private ListView mIndexListView;
	private SavedArticleAdapter mSavedArticleAdapter;
	/**
	 * Serves as the edit, cancel and delete button, with its label tracking the adapter's edit and
	 * selection state.
	 */
	TextView mEditTextView;
	private View mNotificationLayout;
	private RelativeLayout mParentView;
	private Animation mFadeInAnimation;
	private Animation mFadeOutAnimation;
	private View mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.saved_article_page);
		super.onCreate(savedInstanceState);
		mParentView = (RelativeLayout) findViewById(R.id.main_content);
		mEditTextView = (TextView) findViewById(R.id.saved_article_edit);
		mIndexListView = (ListView) findViewById(R.id.saved_article_list);
		mEmptyView = findViewById(R.id.saved_article_empty_layout);
		// Uses mParentView, so it must come after that lookup.
		prepareNotificationMenu();
		initializeEmptyView();

		// ListView headers and footers are added before setAdapter below, which older Android
		// releases require.
		configureAd(mIndexListView);

		super.initializeSectionList();

		initializeBigPhotos();

		prepareSavedArticleAdapter();

		MultiItemRowListAdapter wrapperAdapter = new MultiItemRowListAdapter(
				this, mSavedArticleAdapter, getItemsPerRow(), 0);
		mIndexListView.setAdapter(wrapperAdapter);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Paired with the registration in onStart, so section switches are only heard while the
		// screen is started.
		AdvanceNews.getEventCentre().unregisterEventListener("SECTION_SWITCHED", switchSectionListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdvanceNews.getEventCentre().registerEventListener("SECTION_SWITCHED", switchSectionListener);
		
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Initialisations - Inits below here all make View changes
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void initializeEmptyView() {
		ImageView emptyViewImage = (ImageView) findViewById(R.id.saved_article_empty_image);
		// Phones and landscape tablets get the small empty-state image; portrait tablets get the
		// large one.
		emptyViewImage
				.setImageResource((AdvanceNewsApplication.getInstance()
						.isSmartPhone() || AdvanceNewsApplication
						.getInstance().isLandscape()) ? R.drawable.small_saved_article_empty
						: R.drawable.saved_article_empty);
	}

	private void prepareNotificationMenu() {
		mFadeInAnimation = AnimationUtils.loadAnimation(
				AdvanceNews.getAppContext(), R.anim.bookmark_message_fade_in);
		mFadeOutAnimation = AnimationUtils.loadAnimation(
				AdvanceNews.getAppContext(), R.anim.bookmark_message_fade_out);

		mNotificationLayout = mParentView
				.findViewById(R.id.article_notification_layout);

		// reset the offline state
		AdvanceNews.getInstance().setOnlineState(false);

		// The offline icon inside the notification bar is shown only on non-phone devices.
		if (!AdvanceNewsApplication.getInstance().isSmartPhone()) {
			mNotificationLayout.findViewById(R.id.offline_alert_icon)
					.setVisibility(View.VISIBLE);
		}

		mFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Fade-in shows the bar as it starts; fade-out hides it only at its end, leaving
				// it INVISIBLE so it keeps its layout space.
				mNotificationLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mNotificationLayout.setVisibility(View.INVISIBLE);
			}
		});

	}

	public void configureAd(ListView mIndexListView) {
		View footerView = getFooterView();

		// A fixed ad goes in as a list footer; otherwise the bottom ad is removed, and an inline
		// header ad is added only when disableInlineAd returns false.
		if (AdvanceNews.getInstance().isAdFixed()) {
			mIndexListView.addFooterView(footerView);
		} else {
			mIndexListView.removeFooterView(footerView);

			removeBottomAd();

			if (!disableInlineAd()) {
				AdViewContainer headerView = (AdViewContainer) getLayoutInflater()
						.inflate(R.layout.ad_banner, mIndexListView, false);
				// Passing false makes the ad header unselectable in the list.
				mIndexListView.addHeaderView(headerView, null, false);

				if (headerView != null) {
					if (!AdvanceNewsApplication.getInstance().isSmartPhone())
						headerView.setPlaceHolder(R.drawable.ad_728x90);
					else
						headerView.setPlaceHolder(R.drawable.ad_320x50);

					headerView.requestAd();
				}
			}
		}
	}

	public boolean disableInlineAd() {
		return true;
	}

	public void removeBottomAd() {
		// remove the bottom ad from the main layout
		View adView = (View) findViewById(R.id.ad_bottom);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_content);

		// The bottom ad is removed only if still present, so repeat calls do nothing.
		if (adView != null)
			mainLayout.removeView(adView);
	}

	public View getFooterView() {
		return getLayoutInflater().inflate(R.layout.index_page_footer, null);
	}

	public int getItemsPerRow() {
		AdvanceNewsApplication application = AdvanceNewsApplication
				.getInstance();
		// Phone gives 1 per row, landscape tablet 3, portrait tablet 2.
		return application.isSmartPhone() ? 1 : application.isLandscape() ? 3
				: 2;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// end of Inits and the beginning of activity states and event handling.
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	// handling activity states

	@Override
	protected void onResume() {
		super.onResume();

		if (AdvanceNews.getInstance().isAdFixed())
			refreshAd();

		// Reloaded on every resume before the scroll position is reapplied and the empty view
		// updated.
		mSavedArticleAdapter.refreshAdapter();
		
		restoreListViewState();
		configViewVisibility();
		
	}

	public void restoreListViewState() {
		int index = mIndexListView.getFirstVisiblePosition();
		// Captures the first visible position and its pixel offset and reapplies both; e.g. item 4
		// scrolled 30 px off the top gives setSelectionFromTop(4, -30), so the scroll position
		// survives the refresh.
		View firstVisibleView = mIndexListView.getChildAt(0);
		int top = (firstVisibleView != null) ? firstVisibleView.getTop() : 0;
		mIndexListView.setSelectionFromTop(index, top);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// ArticleActivity returns RESULT_OK from its logo button after switching to home, so this
		// screen closes as well.
		if(requestCode == ArticleActivity.ACTIVITY_PASS_THRU && resultCode == RESULT_OK)
		{
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back order: search fragment, then left menu, then the edit-mode steps, then the default
		// behaviour.
		if(removeSearchFragment() == false)
		{
			if(isLeftMenuShown())
				toggleLeftMenu(null);
			else
			{	
				// since we allow several articles to be deleted in one instance.
				// if there are selected articles, deselect them. if not, remove the delete
				// menu
				if (mSavedArticleAdapter.getEditMode()) {
					// The first back clears any selection and shows cancel; the next back, with
					// nothing selected, leaves edit mode through toggleEditMode.
					if (mSavedArticleAdapter.anySelected()) {
						mSavedArticleAdapter.resetSelectedArticles();
						mSavedArticleAdapter.notifyDataSetChanged();
						mEditTextView.setText(getString(R.string.text_cancel));
					} else {
						toggleEditMode(mEditTextView);
					}
				} else
					super.onBackPressed();
			}
		}
	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// end of activity states
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	// custom onclick handlers for the page.
	public void toggleEditMode(View v) {
		TextView textView = (TextView) v;

		// With a selection the button acts as delete; deleting the last article also ends edit
		// mode and fades the bar out.
		if (mSavedArticleAdapter.anySelected()) {
			mSavedArticleAdapter.deleteArticles(false);
			mSavedArticleAdapter.refreshAdapter();
			textView.setText(getString(R.string.text_cancel));

			if (mSavedArticleAdapter.isEmpty()) {
				mSavedArticleAdapter.toggleEditMode();
				textView.setText(getString(R.string.text_edit));

				mNotificationLayout.startAnimation(mFadeOutAnimation);
			}
			configViewVisibility();
		} else {
			// Without a selection it toggles edit mode, but only when there are articles to edit.
			if (!mSavedArticleAdapter.isEmpty()){
				mSavedArticleAdapter.toggleEditMode();

				// Read after the toggle, so true means edit mode was just entered.
				if (mSavedArticleAdapter.getEditMode()) {
					textView.setText(getString(R.string.text_cancel));

					mNotificationLayout.startAnimation(mFadeInAnimation);
					mSavedArticleAdapter.notifyDataSetChanged();
				} else {
					textView.setText(getString(R.string.text_edit));

					mNotificationLayout.startAnimation(mFadeOutAnimation);
					mSavedArticleAdapter.resetSelectedArticles();
					mSavedArticleAdapter.notifyDataSetChanged();

				}	
			}
		}
	}

	private void prepareSavedArticleAdapter() {
		mSavedArticleAdapter = new SavedArticleAdapter(this);
		mSavedArticleAdapter.resetSelectedArticles();

		mSavedArticleAdapter.setOnItemClickListener(new SavedArticleAdapter.OnItemClickListener() {
			@Override
			public void onItemClickListener(int articleIndexPosition, View v, ArticleModel am) {

				// select the article
				if (mSavedArticleAdapter.getEditMode()) {
					// While any article stays selected the button reads delete; clearing the last
					// selection turns it back to cancel.
					mSavedArticleAdapter.toggleSelectedItem(
							articleIndexPosition, v);

					if (mSavedArticleAdapter.anySelected()) {
						mEditTextView.setText(getString(R.string.text_delete));
					} else {
						mEditTextView.setText(getString(R.string.text_cancel));
					}
				} else {
					Intent articleIntent = new Intent(SavedArticleActivity.this, ArticleActivity.class);
					// Marked as a saved article and given its list index; the pass-through request
					// code lets onActivityResult close this screen.
					ModelHelper.addArticleModelExtras(am, articleIntent, ModelHelper.EXTRA_KEY_ARTICLE_USE_SAVED);
					articleIntent.putExtra(ModelHelper.EXTRA_KEY_ARTICLE_INDEX,articleIndexPosition);
					startActivityForResult(articleIntent, ArticleActivity.ACTIVITY_PASS_THRU );
				}
			}
		});
	}

	@Override
	protected boolean shouldChangeSection()
	{
		return false;
	}
	
	public void deleteAllArticles(View view) {
		mNotificationLayout.startAnimation(mFadeOutAnimation);
		mEditTextView.setText(getString(R.string.text_edit));
		// Called from edit mode, so the toggle below turns edit mode off after everything is
		// deleted.
		mSavedArticleAdapter.deleteArticles(true);
		mSavedArticleAdapter.toggleEditMode();
		mSavedArticleAdapter.notifyDataSetChanged();
		configViewVisibility();
	}

	public void configViewVisibility() {
		int editVisibility = View.GONE;
		int emptyViewVisibility = View.VISIBLE;
		
		// A null adapter or a count of 0 hides the edit button and shows the empty view.
		if (mSavedArticleAdapter != null && mSavedArticleAdapter.getCount() > 0) {
			editVisibility = View.VISIBLE;
			emptyViewVisibility = View.GONE;
			
		}
		mEditTextView.setVisibility(editVisibility);
		mEmptyView.setVisibility(emptyViewVisibility);
	}
	
	@Override
	public void displayNewSection() {
		final Intent intent = new Intent(getBaseContext(), IndexActivity.class);
		// The index screen is launched after 500 ms through the left menu view's handler, and this
		// screen then finishes.
		getLeftMenuView().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
				finish();
			};
		}, 500L);
	}
	
	public void homeButton(View view)
	{
		switchHomeSection();
		finish();
	}
	
	@Override
	public void openSearchResultActivity()
	{
		Intent searchResultsIntent = new Intent(this, SearchResultsActivity.class);
		// Search results open and this screen finishes at once.
		startActivityForResult(searchResultsIntent, ArticleActivity.ACTIVITY_PASS_THRU);
		finish();
	}
	
	public void goBack(View v)
	{
		// The on-screen back button follows the same steps as the hardware back key.
		onBackPressed();
	}
}
