/*
 * Shows an article's images in a swipeable pager, starting at the index passed in the intent, with
 * a "position of total" header that follows the selected page. A comment drawer slides in from the
 * right through the main RightSlidingView; toggleCommentView swaps the button icon and, only when
 * opening, refreshes the comments and logs an event. The share button opens a dropdown popup over
 * a darkened cover view and sends the chosen target to the Facebook, Twitter, email or Google+
 * helper. Breaking-news events are listened for only between onStart and onStop.
 */
package com.bravevan.news.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravevan.news.R;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.util.BreakingNewsHandler;
import com.bravevan.news.util.CrowdControlManager;
import com.bravevan.news.util.ImageGalleryViewPager;
import com.bravevan.news.util.ShareEmailHelper;
import com.bravevan.news.util.ShareFacebookHelper;
import com.bravevan.news.util.ShareGoogleHelper;
import com.bravevan.news.util.ShareTwitterHelper;
import com.bravevan.news.view.CommentView;
import com.bravevan.news.view.ImagesAdapter;
import com.bravevan.news.view.RightSlidingView;
import com.bravevan.news.view.ShareMenuView;
import com.bravevan.news.view.ZoomOutPageTransformer;
import com.facebook.Session;

/**
 * Activity that will display the image gallery
 */

public class ImageViewActivity extends AdNewsTopActivity {

	/**
	 * The extra must be a string holding a decimal integer; onCreate parses it with
	 * Integer.parseInt, which throws NumberFormatException for null or non-numeric text.
	 */
	public static final String EXTRA_KEY_IMAGE_INDEX = ImageViewActivity.class.getName()+".EXTRA_KEY_IMAGE_INDEX";
	private ImagesAdapter mAdapter;
	private TextView titleText;
	private RightSlidingView mainView;
	private ArticleModel mArticleModel;
	private CommentView mCommentView;
	private BreakingNewsHandler mBreakingNewsHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_images_view_page);
		
		Intent startData = getIntent();
		mArticleModel = ModelHelper.getArticleModel(startData);
		int imageIndex = Integer.parseInt(startData.getStringExtra(EXTRA_KEY_IMAGE_INDEX));
		ImageGalleryViewPager images_view_pager = (ImageGalleryViewPager) findViewById(R.id.images_view_pager);
		mAdapter = new ImagesAdapter(getSupportFragmentManager(), mArticleModel);
		images_view_pager.setAdapter(mAdapter);
		images_view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPageTitle(position, mAdapter.getCount());
			}
		});
		
		titleText = (TextView)findViewById(R.id.header);
		titleText.setTextColor(Color.WHITE);
		mainView = (RightSlidingView)findViewById(R.id.main_layout);
		mainView.setCommentIconResource(R.drawable.ic_action_chats_light);
		// ViewPager clamps an out-of-range index, so the title below uses getCurrentItem rather
		// than the raw extra, and the explicit call covers a start page for which no selection
		// callback fires, such as index 0.
		images_view_pager.setCurrentItem(imageIndex);
		setPageTitle(images_view_pager.getCurrentItem(), mAdapter.getCount());

		images_view_pager.setPageTransformer(true, new ZoomOutPageTransformer());
		
		initializeCommentView(mArticleModel.getIdentifier());
		
		// Created here and registered in onStart, so the listener is in place before the activity
		// becomes visible; onStop unregisters it as the pair.
		mBreakingNewsHandler = new BreakingNewsHandler(this);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		mBreakingNewsHandler.registerEventListener();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		mBreakingNewsHandler.unregisterEventListener();
	}
	
	@Override
	public void onBackPressed()
	{
		// An open comment drawer is closed first; only a back press with it closed finishes.
		if(mainView.isMenuShown())
		{
			toggleCommentView(null);
		}
		else
			finish();
	}
	
	public void initializeCommentView(String identifier)
	{
		//initialize comment view
		mCommentView = (CommentView)findViewById(R.id.comment_menu);
		mCommentView.setArticleIdentifier(identifier);
		// The drawer's own close control goes through the same toggle so the button icon stays in
		// step.
		mCommentView.setOnCloseCommentViewListener(new CommentView.OnCloseCommentViewListener() {
			@Override
			public void onClick(View v) {
				toggleCommentView(null);
			}
		});
	}
	
	public void setPageTitle(int currentPosition, int count) {
		if(titleText != null)
			titleText.setText(currentPosition + 1 + getString(R.string.text_of) + count);
	}
	
	//listener and function for goBack button
	public void goBack(View v)
	{
		finish();
	}
	
	public void openShare(final View view)
	{
		// With comments open the share button only closes the drawer and shows no menu.
		if (isCommentShown())
			toggleCommentView(null);
		else
		{
			ShareMenuView shareLayout = (ShareMenuView) ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.share_menu_image_gallery, null);

			if (shareLayout != null) {
				((ImageView)view).setImageResource(R.drawable.ic_action_upload_hit);

				int popupWidth = (int)getResources().getDimension(R.dimen.share_menu_width);
				int popupHeight = (int)getResources().getDimension(R.dimen.share_menu_height);

				final PopupWindow shareMenu = new PopupWindow(shareLayout, popupWidth, popupHeight, true);		
				// A background drawable plus outside-touchable lets touches outside the popup
				// dismiss it.
				shareMenu.setBackgroundDrawable(new BitmapDrawable());
				shareMenu.setOutsideTouchable(true);

				final View coverView = ImageViewActivity.this.findViewById(R.id.content_cover_darker);

				shareLayout.setOnShareListener(new ShareMenuView.ShareListener() {
					@Override
					public void onShare(String packageName) {
						// Unknown names share nothing but still close the menu and hide the cover.
						if(packageName.equals("facebook")){
							ShareFacebookHelper handler = new ShareFacebookHelper(ImageViewActivity.this);
							handler.share(mArticleModel);
						}
						else if(packageName.equals("twitter")){
							ShareTwitterHelper.share(mArticleModel, ImageViewActivity.this);
						}
						else if(packageName.equals("gmail")){
							ShareEmailHelper.share(mArticleModel, ImageViewActivity.this);
						}
						else if(packageName.equals("google_plus")){
							ShareGoogleHelper.share(mArticleModel, ImageViewActivity.this);
						}
						shareMenu.dismiss();
						coverView.setVisibility(View.GONE);
					}
				});
				
				shareMenu.showAsDropDown(view);
				coverView.setVisibility(View.VISIBLE);
				
				// Runs however the popup closes, so the icon and cover are reset even when no
				// target is chosen.
				shareMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						((ImageView)view).setImageResource(R.drawable.ic_action_upload_light);
						coverView.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	public void toggleCommentView(View view)
	{
		ImageView commentBtn = (ImageView)findViewById(R.id.action_comments);
		// The icon reflects the state after the toggle below: shown now means it is about to
		// close.
		if(mainView.isMenuShown()){
			commentBtn.setImageResource(R.drawable.ic_action_chats_light);
		}
		else{
			commentBtn.setImageResource(R.drawable.ic_action_chats_hit_light);
			// Comments are reloaded and the analytics event sent only on opening, not on closing.
			mCommentView.updateCommentView();
			CrowdControlManager.sendArticleEvent("Comments drawer opening", mArticleModel);
		}
		
		mainView.toggleMenu();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session =  ShareFacebookHelper.getCurrentSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	public boolean isCommentShown() 
	{
		return mainView.isMenuShown();
	}

}
