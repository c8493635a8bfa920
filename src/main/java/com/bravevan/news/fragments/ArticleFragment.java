/*
 * Shows a swipeable pager of articles, starting at the index passed in the launching intent, and
 * wires the toolbar actions around it. onActivityCreated picks the article list from the intent's
 * result type (section, saved, search or feed) and builds the adapter. It then hooks up the
 * comment, font, share and bookmark actions. Page changes go through
 * ArticlePagerPageChangeListener, which updates the bookmark state and the comment target, and
 * counts swipes toward a full-screen ad. While that ad is up, the showingAd flag makes the pager
 * swallow touches. The breaking-news listener is registered in onStart and unregistered in onStop.
 */
package com.bravevan.news.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.activities.AdNewsTopActivity;
import com.bravevan.news.config.Section;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.util.ArticleBookmarkHandler;
import com.bravevan.news.util.ArticleCarouselViewPager;
import com.bravevan.news.util.BreakingNewsHandler;
import com.bravevan.news.util.CrowdControlManager;
import com.bravevan.news.util.MenuState;
import com.bravevan.news.util.ShareEmailHelper;
import com.bravevan.news.util.ShareFacebookHelper;
import com.bravevan.news.util.ShareGoogleHelper;
import com.bravevan.news.util.ShareTwitterHelper;
import com.bravevan.news.view.ArticleAdapter;
import com.bravevan.news.view.ArticleFontMenu;
import com.bravevan.news.view.CommentView;
import com.bravevan.news.view.FullScreenAd;
import com.bravevan.news.view.RightSlidingView;
import com.bravevan.news.view.ShareMenuView;

import java.util.List;

public class ArticleFragment extends Fragment {

	ArticleCarouselViewPager mPager;
	List<ArticleModel> mArticleModels;
	private CommentView mCommentView;
	/**
	 * Last position reported by onPageSelected, starting at 0. setFullScreenAd compares against it
	 * so only real page changes count toward the ad interval.
	 */
	private int mCurrentPosition;
	private ArticleAdapter mAdapter;
	private RightSlidingView mainView;
	/**
	 * Page changes since the last full-screen ad request. It is reset to 0 only when an ad is
	 * actually requested.
	 */
	private int mFullScreenAdCounter;
	private FullScreenAd mFullScreenAd;
    private BreakingNewsHandler mBreakingNewsHandler;
    private ArticleBookmarkHandler mArticleBookmarkHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.article_section, container, false);

		mainView = (RightSlidingView) view.findViewById(R.id.main_layout);
		mCommentView = (CommentView) view.findViewById(R.id.comment_menu);
		mFullScreenAd = (FullScreenAd) view.findViewById(R.id.full_screen_ad);
        // Starts with the plain chat icon. toggleCommentView switches between this icon and the
        // highlighted one.
        mainView.setCommentIconResource(R.drawable.ic_action_chats);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lookups below need the inflated layout, so nothing is configured without it.
		if (getView() == null)
			return;

		//Get current article model
		Intent intent = getActivity().getIntent();
		ArticleModel mArticleModel = ModelHelper.getArticleModel(intent);

        // Bundle.getInt returns 0 for a missing key, so an absent index opens the first article.
        Integer mIndex = 0;
		// Any result type other than section, saved or search uses the article's feed.
		switch (getActivity().getIntent().getExtras().getInt(ArticleModel.EXTRA_KEY_ARTICLE_RESULT_TYPE)){
			case ModelHelper.EXTRA_KEY_ARTICLE_USE_SECTION:
				mIndex = getActivity().getIntent().getExtras().getInt(ModelHelper.EXTRA_KEY_ARTICLE_INDEX);
				String sectionIdentifier = mArticleModel.getSectionIdentifier();
				String subSectionIdentifier = mArticleModel.getSubSectionIdentifier();
				String regionIdentifier = mArticleModel.getRegionIdentifier();
				// When a sub-section is already selected, it is replaced with the article's own
				// sub-section, so the list is built from the one the article came from. A null
				// selection is left as is. If no section is found, mArticleModels stays null and
				// the activity finishes below.
				Section mSection = AdvanceNews.getInstance().getSection(regionIdentifier, sectionIdentifier, subSectionIdentifier);
				if (mSection != null){
					if (mSection.selectedSubSection != null){
						mSection.selectedSubSection = subSectionIdentifier;
					}
					mArticleModels = ModelHelper.getArticleModelForSection(mSection);
				}
			break;
			case ModelHelper.EXTRA_KEY_ARTICLE_USE_SAVED:
				setTitle(getActivity().getResources().getString(R.string.text_saved_articles));
				mIndex = getActivity().getIntent().getExtras().getInt(ModelHelper.EXTRA_KEY_ARTICLE_INDEX);
				mArticleModels = ModelHelper.getArticleModelForSaved();
			break;
			case ModelHelper.EXTRA_KEY_ARTICLE_USE_SEARCH:
				setTitle(getActivity().getResources().getString(R.string.text_search_results));
				mIndex = getActivity().getIntent().getExtras().getInt(ModelHelper.EXTRA_KEY_ARTICLE_INDEX);
				String searchTerm = getActivity().getIntent().getExtras().getString(ModelHelper.EXTRA_KEY_SEARCH_TERM);
				mArticleModels = ModelHelper.getArticleModelForSearch(searchTerm);
			break;
			default:
				String feedIdentifier = mArticleModel.getFeedIdentifier();
				mArticleModels = ModelHelper.getArticleModelForFeed(feedIdentifier);
				mIndex = getActivity().getIntent().getExtras().getInt(ModelHelper.EXTRA_KEY_ARTICLE_INDEX);
			break;
		}

        // Created before the early return, so onStart, onStop and onResume always find a handler.
        // The cast requires the host activity to be an AdNewsTopActivity.
        mBreakingNewsHandler = new BreakingNewsHandler((AdNewsTopActivity) getActivity());


        // Closes the screen when there is nothing to show or the index is out of range. For
        // example, 5 articles with index 5 finishes the activity.
        if (mArticleModels == null || mArticleModels.size() == 0 || (mIndex >= mArticleModels.size())){
			getActivity().finish();
			return;
		}
		//Start configuring viewpager
		mPager = (ArticleCarouselViewPager) getView().findViewById(R.id.article_viewpager);
		mAdapter = new ArticleAdapter(mArticleModels, getFragmentManager());
		mPager.setAdapter(mAdapter);
		// The page-change listener is attached after the initial page is set, so opening doesn't
		// count toward the ad. The bookmark state and comment target for the first page are
		// therefore set by hand below.
		mPager.setCurrentItem(mIndex);
		mPager.setOnPageChangeListener(new ArticlePagerPageChangeListener());

		mPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, which blocks swiping while a full-screen ad
				// is showing.
				return showingAd;
			}
		});

        //Set up comment button and the menu
		setCommentAction();
		mCommentView.setArticleIdentifier(mArticleModels.get(mIndex).getIdentifier());

		//Set up font change action
		setFontAction();

		//Set up share action
        setShareAction();

        //Set up bookmark action
        mArticleBookmarkHandler = new ArticleBookmarkHandler(getActivity(), mPager, mArticleModels, getView());

        //Update the bookmarkstatus and label
        mArticleBookmarkHandler.updateBookmarkStatus(mIndex, false);

		// The comment view's own close control uses the same toggle as the toolbar, so the icon
		// and the menu state stay in step.
		mCommentView.setOnCloseCommentViewListener(new CommentView.OnCloseCommentViewListener() {

			@Override
			public void onClick(View v) {
				toggleCommentView();
			}
		});
	}

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so breaking-news events arrive only while the
        // fragment is started.
        mBreakingNewsHandler.registerEventListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBreakingNewsHandler.unregisterEventListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBreakingNewsHandler.updateBreakingNewsVisibility();
    }

    /**
     * The icon is chosen from the state before toggling. Opening sets the highlighted icon and
     * logs an analytics event for the article on screen; closing restores the plain icon.
     */
    public void toggleCommentView(){
		ImageView toggleComment = (ImageView) getView().findViewById(R.id.action_comments);
		if (isCommentShown())
			toggleComment.setImageResource(R.drawable.ic_action_chats);
		else{
			toggleComment.setImageResource(R.drawable.ic_action_chats_hit);
			ArticleModel model = mArticleModels.get(mPager.getCurrentItem());
            CrowdControlManager.sendArticleEvent("Comments drawer opening", model);
		}
		mainView.toggleMenu();
	}

	public boolean isCommentShown(){
		return mainView.isMenuShown();
	}

	/**
	 * The menu state is forced to HIDDEN first, so the toggle below always opens the comments. If
	 * the sliding view isn't attached yet, the method reposts itself every 1000 ms until it is.
	 */
	public void openCommentView() {
		mainView.updateMenuState(MenuState.HIDDEN);
        // Retry until the sliding view is attached to the window
        if (!mainView.isIsAttachedToWindow()){
            mainView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openCommentView();
                }
            }, 1000);
        }else
            toggleCommentView();
	}

    public boolean isFullScreenAdVisible(){
        return mFullScreenAd != null && mFullScreenAd.getVisibility() == View.VISIBLE;
    }

	public void setCommentAction(){
        ImageView toggleComment = (ImageView) getView().findViewById(R.id.action_comments);
        toggleComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleCommentView();
                // The comment content is refreshed after every toggle, whether it opened or
                // closed.
                mCommentView.updateCommentView();
            }
        });
    }

    public void setFontAction(){
        ImageView fontAction = (ImageView) getView().findViewById(R.id.article_font);
        fontAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openFontMenu(v);
            }
        });
    }

    public void setShareAction(){
        ImageView shareAction = (ImageView) getView().findViewById(R.id.article_share);
        shareAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openShareMenu((ImageView)v);
            }
        });
	}

	/**
	 * When comments are open, the tap only closes them and no menu is shown. Otherwise a focusable
	 * popup opens with a background and outside-touch enabled so that tapping outside dismisses
	 * it. A darkening cover is shown behind it and hidden again on a font choice or on dismiss.
	 */
	public void openFontMenu(final View view){
		if (isCommentShown())
			toggleCommentView();
		else{
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ArticleFontMenu fontMenuView = (ArticleFontMenu) inflater.inflate(R.layout.article_font_menu, null);
			if (fontMenuView != null){
				int width = (int) getResources().getDimension(R.dimen.article_font_menu_width);
				int height = (int) getResources().getDimension(R.dimen.article_font_menu_height);
				final PopupWindow fontMenu = new PopupWindow(fontMenuView, width, height, true);
				fontMenu.setBackgroundDrawable(new BitmapDrawable());
				fontMenu.setOutsideTouchable(true);
				final View coverView = (View) getView().findViewById(R.id.content_cover_darker);
				fontMenuView.setArticleFontChangeListener(new ArticleFontMenu.ArticleFontChangeListener() {

					@Override
					public void onFontChange(String font) {
						changeFont(font);
						fontMenu.dismiss();
						coverView.setVisibility(View.GONE);

					}
				});
				// The negative x offset centres the popup under the icon. For example, a 200 px
				// menu under a 48 px icon gives -(100 - 24) = -76.
				fontMenu.showAsDropDown(view, -(width/2 - view.getWidth()/2), 0);
				coverView.setVisibility(View.VISIBLE);
				fontMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						coverView.setVisibility(View.GONE);
					}
				});
			}
        }
	}

	public void openShareMenu(final ImageView view){
		if (isCommentShown())
			toggleCommentView();
		else{
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ShareMenuView shareMenuView = (ShareMenuView) inflater.inflate(R.layout.share_menu, null);
			if (shareMenuView != null){
				// The share icon stays highlighted while the menu is open. The dismiss listener
				// puts the normal icon back.
				view.setImageResource(R.drawable.ic_action_upload_hit);
				int width = (int) getResources().getDimension(R.dimen.share_menu_width);
				int height = (int) getResources().getDimension(R.dimen.share_menu_height);
				final PopupWindow shareMenu = new PopupWindow(shareMenuView, width, height, true);
				shareMenu.setBackgroundDrawable(new BitmapDrawable());
				shareMenu.setOutsideTouchable(true);
				final View coverView = (View) getView().findViewById(R.id.content_cover_darker);
				shareMenuView.setOnShareListener(new ShareMenuView.ShareListener() {

					@Override
					public void onShare(String app) {
						// Shares the article on screen when tapped, not the one from when the menu
						// opened. An unrecognised app name shares nothing, but the menu is still
						// dismissed.
						if (app.equals("facebook"))
                            new ShareFacebookHelper(getActivity()).share(mArticleModels.get(mPager.getCurrentItem()));
						else if (app.equals("twitter"))
							ShareTwitterHelper.share(mArticleModels.get(mPager.getCurrentItem()), getActivity());
						else if (app.equals("gmail"))
							ShareEmailHelper.share(mArticleModels.get(mPager.getCurrentItem()), getActivity());
						else if (app.equals("google_plus"))
							ShareGoogleHelper.share(mArticleModels.get(mPager.getCurrentItem()), getActivity());
						shareMenu.dismiss();
						coverView.setVisibility(View.GONE);
					}
				});
				shareMenu.showAsDropDown(view);
				coverView.setVisibility(View.VISIBLE);
				shareMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						view.setImageResource(R.drawable.ic_action_upload);
						coverView.setVisibility(View.GONE);
					}
                });
            }
		}
	}

	/**
	 * Does nothing if the font matches the saved preference. Otherwise it saves the font and
	 * reconfigures only the current page and its neighbours, clamped to the adapter range. For
	 * example, with 10 articles, position 0 updates pages 0–1 and position 9 updates pages 8–9.
	 */
	public void changeFont(String fontType){
		if (!fontType.equals(AdvanceNews.getInstance().getFontPreference())){
			AdvanceNews.getInstance().saveFontPreference(fontType);
			int currentPosition = mPager.getCurrentItem();
			int fontStartPos = 0;
			if (currentPosition-1 >= 0)
				fontStartPos = currentPosition-1;
			int fontEndPos = currentPosition+1;
			if (fontEndPos > (mAdapter.getCount()-1))
				fontEndPos = (mAdapter.getCount()-1);
			for (int i = fontStartPos; i<=fontEndPos; i++){
				ArticleItemFragment articleItemFragment = (ArticleItemFragment) mAdapter.instantiateItem(mPager, i);
				if (articleItemFragment != null)
					articleItemFragment.configureFont(AdvanceNews.getInstance().getFontPreference());
			}
		}
	}

	public void setTitle(String title){
		TextView header = (TextView) getView().findViewById(R.id.article_header);
		header.setText(title);
	}

	/**
	 * Keeps the per-article UI in step with the page the user swiped to.
	 */
	class ArticlePagerPageChangeListener extends ViewPager.SimpleOnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			// Must run before mCurrentPosition is updated, because it compares the old position
			// with the new one.
			setFullScreenAd(position);
            mArticleBookmarkHandler.updateBookmarkStatus(position, false);
			mCommentView.setArticleIdentifier(mArticleModels.get(position).getIdentifier());
			mCurrentPosition = position;
		}
	}

    /**
	 *
	 * @param currentPos Position of current article in list, wanting to show full screen ad for. Will show if within a certain interval.
	 */
	public void setFullScreenAd(int currentPos) {
		// Each change to a different page adds one to the counter, even when interstitials are
		// off. With interval 3 and ads on, the third swipe requests an ad and resets the counter.
		// If the offline banner is visible, the counter is not reset, so the ad comes on the first
		// eligible swipe after the banner hides.
		if (mCurrentPosition != currentPos) {
			mFullScreenAdCounter++;
			boolean isFullScreenAdvertActivated = AdvanceNews.getInstance().getAdvert().isAdIntermediate;
			if (isFullScreenAdvertActivated) {
				int interval = AdvanceNews.getInstance().getAdvert().intermediateInterval;
				if (mFullScreenAdCounter >= interval) {
                    //Check if the offline banner is visible, if so do not show ad
                    if (getActivity().findViewById(R.id.offline_banner).getVisibility() != View.VISIBLE){
                        mFullScreenAdCounter = 0;
                        if (mFullScreenAd != null) {
                            // Swiping is locked before the ad loads. The dismiss listener hides
                            // the ad and unlocks swiping again.
                            setScrollingState(true);
                            mFullScreenAd.requestFullScreenAd();
                            mFullScreenAd.setOnDismissAdListener(new FullScreenAd.OnDismissAdListener() {

                                @Override
                                public void onClick(View v) {
                                    mFullScreenAd.setVisibility(View.GONE);
                                    setScrollingState(false);
                                }
                            });
                        }
                    }
				}
			}
		}
	}

	/**
	 * Read by the pager's touch listener. It is true from an ad request until that ad is
	 * dismissed.
	 */
	private boolean showingAd = false;
	public void setScrollingState(boolean isTrue){
		showingAd = isTrue;
	}

}
