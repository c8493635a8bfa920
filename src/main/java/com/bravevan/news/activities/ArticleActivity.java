/*
 * Shows one article through the fragment declared in the article page layout, under a section
 * header that is hidden on phones but still filled from the current subsection or section. Back
 * first closes the comment view when the fragment is visible and showing it, and finishes the
 * activity otherwise. Whether comments were open is saved in the bundle and reapplied once in
 * onResume after recreation. The back and logo buttons return RESULT_CANCELED or RESULT_OK to the
 * caller, and activity results are forwarded to the current Facebook session, if there is one.
 */
package com.bravevan.news.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.config.Section;
import com.bravevan.news.fragments.ArticleFragment;
import com.bravevan.news.fragments.ArticleItemFragment;
import com.bravevan.news.util.ShareFacebookHelper;
import com.bravevan.news.view.AdNewsTextView;
import com.facebook.Session;

public class ArticleActivity extends AdNewsTopActivity {

	// request code used when starting this activity for a result
	public static final int ACTIVITY_PASS_THRU = Activity.RESULT_FIRST_USER;
	private ArticleFragment mArticleFragment;
	private boolean isCommentViewOpened = false;
	/**
	 * Bundle key, written only while the fragment is visible, so a bundle without it restores as
	 * false.
	 */
	public static final String KEY_COMMENT_VIEW_STATE = "ArticleActivity.comment.view.state";
	
	@Override
	protected void onResume()
	{
		super.onResume();	
		// isCommentViewOpened is set only from restored state, so this reopens the comment view
		// once, after the activity is recreated while comments were showing. The window is not
		// attached yet here, so openCommentView waits for it.
		if(isCommentViewOpened && mArticleFragment != null)
		{
			mArticleFragment.openCommentView();
			isCommentViewOpened = false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ArticleItemFragment articleItemFragment = new ArticleItemFragment();
		// Density is the display's scale factor over the baseline, e.g. 2.0 on a screen with twice
		// the baseline pixel density.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		articleItemFragment.setDensity(density);

		setContentView(R.layout.article_page);

		// The fragment comes from the layout, so this lookup must follow setContentView; later
		// callers still guard against null.
		mArticleFragment = (ArticleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.article_fragment);
		AdNewsTextView articleTitle = (AdNewsTextView)findViewById(R.id.article_header);
		if(AdvanceNewsApplication.getInstance().isSmartPhone())
			articleTitle.setVisibility(View.GONE);
		
		//set the title
		setTitle();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back closes an open comment view first, so a second press is needed to leave.
		if(mArticleFragment != null && mArticleFragment.isVisible()
				&& mArticleFragment.isCommentShown())
		{
			mArticleFragment.toggleCommentView();
		}
		else
			finish();
	}
	
	//listener and function for goBack button
	public void goBack(View v)
	{
		// A caller waiting on ACTIVITY_PASS_THRU, such as the saved-articles screen, stays open on
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	//listener and function for advance logo button
	public void goBackHome(View v)
	{
		// While a full-screen ad is visible the logo does nothing; otherwise RESULT_OK makes a
		// pass-through caller finish too.
		if(!mArticleFragment.isFullScreenAdVisible())
		{
			switchHomeSection();
			setResult(RESULT_OK);
			finish();
		}
	}

	public void setTitle(){
		TextView header = (TextView) findViewById(R.id.article_header);
		Section section = AdvanceNews.getInstance().getCurrentSection();
		String sectionName = AdvanceNews.getInstance().getCurrentSubSection();
		// A subsection name takes precedence; the section name is the fallback, so the current
		// section must be set.
		if(sectionName == null)
			sectionName = section.sectionName;
		header.setText(sectionName);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session =  ShareFacebookHelper.getCurrentSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		// getBoolean returns false when the key is absent.
		isCommentViewOpened = savedInstanceState.getBoolean(KEY_COMMENT_VIEW_STATE);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		if(mArticleFragment != null && mArticleFragment.isVisible())
		{
			outState.putBoolean(KEY_COMMENT_VIEW_STATE, mArticleFragment.isCommentShown());
		}
		super.onSaveInstanceState(outState);
	}
	

}
