/*
 * Shows a scrolling list of articles for the current section or subsection, with a featured
 * header, banner and inline ads, pull-to-refresh and page-by-page loading up to MAX_PAGES pages.
 * onCreate builds the views and the adapter. onStart and onStop register and unregister the app
 * events that drive updates: feed and section parse results, config updates, connectivity,
 * featured content and push state. Parse events for the page still on screen either rebuild the
 * adapter or append the next page through a MergeCursor. The flags mIsPullRefreshing and
 * mIsPagerLoading, together with mListViewPagerCnt, are shared between pull-to-refresh, paging and
 * the delayed mRunnableListTop, which resets them once new content lands.
 */
package com.bravevan.news.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MergeCursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.config.Advert;
import com.bravevan.news.config.Feed;
import com.bravevan.news.config.FontStyle;
import com.bravevan.news.config.Fonts;
import com.bravevan.news.config.Section;
import com.bravevan.news.event.Event;
import com.bravevan.news.event.EventListener;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.util.BreakingNewsHandler;
import com.bravevan.news.util.CrowdControlManager;
import com.bravevan.news.util.ParselyManager;
import com.bravevan.news.util.PushNotificationsHelper;
import com.bravevan.news.view.AdNewsTextView;
import com.bravevan.news.view.AdViewContainer;
import com.bravevan.news.view.MultiItemRowListAdapter;
import com.bravevan.news.view.PushOptionView;
import com.bravevan.news.view.RiverAdapter;
import com.bravevan.news.view.RiverListView;
import com.bravevan.news.view.SlidingView;
import com.paging.listview.PagingListView;
import com.parsely.parselyandroid.ParselyTracker;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class IndexActivity extends AdNewsTopActivity {

	private ProgressBar mLoadingIndicator;

	// normal list view
	private RiverListView mIndexListView;
	private LinearLayout mListViewHeader;
	/**
	 * Number of pages loaded so far, from 1 up to MAX_PAGES; getPagerCount recomputes it from the
	 * non-advert article count whenever the list settles.
	 */
	protected int mListViewPagerCnt = 1;
	/**
	 * True while a next-page request is in flight. It is set in onLoadMoreItems and cleared by the
	 * parse events or mRunnableListTop, and it blocks a second page request meanwhile.
	 */
	private boolean mIsPagerLoading = false;

	private AdNewsTextView mHeaderText;
	private TextView mEmptyText;
	// River of posts (news)
	private RiverAdapter mRiverAdapter;

	private MultiItemRowListAdapter mWrapperAdapter;

	/**
	 * Set when a pull-to-refresh starts so a repeated pull does not refresh twice and paging stays
	 * off; mRunnableListTop clears it.
	 */
	private boolean mIsPullRefreshing = false;
	// to track feed down loading
	ArrayList<String> mFeedCompletedList = new ArrayList<String>();

	private BreakingNewsHandler mBreakingNewsHandler;

	/**
	 * Adapter count last seen by the data set observer, compared with the new count to tell
	 * whether content changed; pull-to-refresh zeroes it so the next load counts as new.
	 */
	private int mArticleCount;

	/**
	 * Cleared by onNewIntent and displayNewSection so the next resumePage skips sending section
	 * events and analytics; resumePage and onPause set it back to true.
	 */
	private boolean mEnableTracking = true;
	public static final int MAX_PAGES = 3;
	protected int mArticlesPerPage = 20;
	/**
	 * Negative direction for canScrollVertically: a true result means the list can still scroll
	 * up, so it is not at its top.
	 */
	private static final int SCROLL_UP = -1;
	/**
	 * Runs shortly after new content arrives to reset the paging and refresh state. It only acts
	 * when the list is not at its top, a pull-to-refresh is running, or a section switch is
	 * pending.
	 */
	private Runnable mRunnableListTop = new Runnable() {

		@Override
		public void run() {
			if (mIndexListView.canScrollVertically(SCROLL_UP)||
			mIsPullRefreshing || mSwitchingSection) {
				mSwitchingSection = false;
				mIndexListView.setIgnore(true);
				mListViewPagerCnt = getPagerCount();
				mIsPagerLoading = false;
				mIsPullRefreshing = false;

				// update banner with this slight delay
				if (mEmptyText.getVisibility() != View.VISIBLE) {
					refreshAd();
				}

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mPullToRefreshAttacher.setRefreshComplete();
						// More pages are offered only with a subsection selected, a network
						// connection, fewer than MAX_PAGES pages loaded and a full page already
						// shown; e.g. 2 pages loaded with 20 articles gives true.
						boolean setMoreItems = hasSubSection()
								&& isConnected()
								&& mListViewPagerCnt < MAX_PAGES
								&& isPaginationAvailable();
						mIndexListView.onFinishLoading(setMoreItems);
					}
				}, 500);

			}
		}
	};

	/**
	 * When the river stops scrolling, checkrequestAd requests the inline ad if it has just come
	 * into view.
	 */
	private EventListener riverScrollStopListener = new EventListener() {

		@Override
		public void handleEvent(Event event) {
			checkrequestAd();
		}
	};

	/**
	 * On a new app config the recently visited feeds are cleared and the page is built if no
	 * adapter exists yet, which is the case when onCreate ran before any section was available.
	 * Fonts are then reapplied.
	 */
	private EventListener appConfigUpdatedListener = new EventListener() {

		@Override
		public void handleEvent(Event event) {
			AdvanceNews.getInstance().getRecentlyVisitedFeeds()
					.clearFeeds();
			updateRecentViewedArea();
			if (mRiverAdapter == null) {
				initializeHomePage();
			}
			applyFontToHeader();
			mBreakingNewsHandler.applyCustomFont();
		}
	};

	private EventListener appConfigUpdateFailed = new EventListener() {

		@Override
		public void handleEvent(Event event) {
			showEmptyView();
		}
	};

	/**
	 * Registered for both FEED_PARSED and FEED_PARSE_FAILED. Featured feeds and events for a page
	 * no longer on screen are ignored. Completed feed IDs build up in mFeedCompletedList until
	 * section.mParsingCount reaches zero, and then the page is rebuilt once for all of them.
	 */
	private EventListener feedParsedListener = new EventListener() {

		@Override
		public void handleEvent(Event event) {
			// The flag arrives as a string; a missing property parses as false, so the event is
			// treated as a normal feed.
			boolean isFeatured = Boolean.parseBoolean(event.getStringProperty("KEY_IS_FEATURED_FEED"));
			if (!isFeatured) {
				Section section = AdvanceNews.getInstance().getCurrentSection();

				if (section != null && isStillCurrentPage(event)) {
					if (event.getType().equals("FEED_PARSE_FAILED")) {
						// hide intermediate loading
						// because we detect some feeds failed to load
						if (mIsPagerLoading) {
							mIndexListView.setHasMoreItems(false);
							mListViewPagerCnt = getPagerCount();
							mIsPagerLoading = false;
						} else {
							mPullToRefreshAttacher.setRefreshComplete();
							// The empty view is shown only when no other feed of the section is
							// still parsing.
							if (section.mParsingCount == 0) {
								showEmptyView();
							}
						}
					} else {
						mFeedCompletedList
								.add(event.getStringProperty("FEED_ID"));

						if (section.mParsingCount == 0) {
							for (String feedID : mFeedCompletedList) {
								ModelHelper.markArticlesAsProcessed(feedID);
							}
							// A page load does not rebuild the adapter here; only a full refresh
							// resets and reloads the list.
							if (!mIsPagerLoading) {
								showSpinner();
								resetAdapter();
								refreshPage(section);
							}
							mIsPagerLoading = false;
							mPullToRefreshAttacher.setRefreshComplete();
							mIsBannerAdOnScreen = true;
							mFeedCompletedList.clear();
						}
					}
				}
			}
		}
	};

	/**
	 * On a finished section parse, a pending page load appends the next page to the existing rows.
	 * Otherwise the page is reloaded from the section.
	 */
	private EventListener sectionParsedComplete = new EventListener() {

		@Override
		public void handleEvent(Event event) {
			AdvanceNews advanceNews = AdvanceNews.getInstance();
			Section section = advanceNews.getCurrentSection();
			if(section != null && isStillCurrentPage(event)) {
				if(mIsPagerLoading && mRiverAdapter.getCount() > 0) {
					int articleToDownload = mRiverAdapter
							.getArticlesPerAd();
					// starting to download from x article
					int startFromCnt = mRiverAdapter.getCount()
							- mRiverAdapter.getCount()
									/ (articleToDownload + 1);

					Cursor nextPageCursor = RiverAdapter.getCursor(section,
							section.selectedSubSection,
							getApplicationContext(), startFromCnt + 1,
							mListViewPagerCnt);
					// Merging the old cursor with the new page keeps the rows already shown and
					// adds the new ones after them.
					MergeCursor mergeCursor = new MergeCursor(new Cursor[] {
							mRiverAdapter.getCursor(), nextPageCursor });
					mRiverAdapter.setIgnoreAdRequest();
					mRiverAdapter.swapCursor(mergeCursor);
					// Paging stays on only with a subsection selected and fewer than MAX_PAGES
					// pages loaded.
					mIndexListView
							.onFinishLoading(advanceNews
									.getCurrentSubSection() == null ? false
									: (mListViewPagerCnt < MAX_PAGES) ? true
											: false);
				} else {
					if(mPullToRefreshAttacher!=null) {
						if(mIsPullRefreshing){
							// After a pull-to-refresh, the page count is rebuilt from the articles
							// now loaded.
							mListViewPagerCnt = getPagerCount();
						}
					}
					refreshPage(section);
				}
			}
			}
	};

	/**
	 * Needs a selected subsection and at least one full page of real articles; e.g. 19 articles
	 * with 20 per page gives false.
	 */
	protected boolean isPaginationAvailable() {
		Section section = AdvanceNews.getInstance().getCurrentSection();
		return (section != null && section.selectedSubSection != null 
				&& getTrueArticleCount() >= mArticlesPerPage) ;
	}
	
	public boolean isConnected() {
		return AdvanceNews.getInstance().isNetworkConnected();
	}

	/**
	 * Excludes advert rows, and needs mRiverAdapter to have been built.
	 */
	protected int getTrueArticleCount() {
		return mRiverAdapter.getNonAdvertArticleCount();
	}

	public EventListener connectionListener = new EventListener() {

		@Override
		public void handleEvent(Event event) {
			// Paging is allowed again only when connected with a full page loaded; it is enabled
			// for subsections only while below MAX_PAGES. Losing the connection always turns it
			// off.
			if (isConnected() && isPaginationAvailable()) {
				if (mListViewPagerCnt < MAX_PAGES)
					mIndexListView.setHasMoreItems(hasSubSection());
			} else {
				mIndexListView.setHasMoreItems(false);
			}
		}
	};

	public EventListener updateFeaturedSection = new EventListener() {

		@Override
		public void handleEvent(Event event) {
			// The event chooses which header part to update: the featured article, or the featured
			// video slot.
			boolean isFeaturedArticle = event.getBooleanProperty("KEY_IS_FEATURED_ARTICLE");
			if (isFeaturedArticle) {
				updateFeaturedArticle();
			} else {
				updateFeaturedVideo();
			}
		}
	};

	public EventListener pushStateListener = new EventListener() {
		@Override
		public void handleEvent(Event event) {
			PushOptionView pushView = (PushOptionView) findViewById(R.id.push_option);
			if (pushView != null) {
				pushView.updateSwitchButton();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.index_page);
		super.onCreate(savedInstanceState);
		mIndexListView = (RiverListView) findViewById(R.id.index_list);
		mHeaderText = (AdNewsTextView) findViewById(R.id.index_header);
		mEmptyText = (TextView) findViewById(R.id.empty_text);
		mLoadingIndicator = (ProgressBar) findViewById(R.id.loading_indicator);

		// Pull-to-refresh is set up only when the application context and its resources are
		// available.
		if(AdvanceNews.getAppContext() != null 
				&& AdvanceNews.getAppContext().getResources() != null) {
			preparePullToRefresh();
		}

		initializeHomePage();
		// refresh banner ad
		refreshAd();
		// Passing false shows the section and tracks it without asking for its feeds to be
		// refreshed again.
		displayNewSection(false);
		PushNotificationsHelper.showPushNotificationDialog(this);

		AdvanceNews.getInstance().getmAnalyticsManager()
				.trackLotameIDs(null);
		mBreakingNewsHandler = new BreakingNewsHandler(this);

		// SECTION_SWITCHED follows onCreate/onDestroy, unlike the other listeners, which follow
		// onStart/onStop, so section switches are still received while the activity is stopped.
		AdvanceNews.getEventCentre().registerEventListener(
				"SECTION_SWITCHED", switchSectionListener);
		// The tracker set up here is flushed in onDestroy.
		ParselyTracker.sharedInstance(ParselyManager.getParselyAPIKey(), this);
	}

	@Override
	public void lostConnectivity() {
		super.lostConnectivity();
		if (mRiverAdapter != null) {
			mRiverAdapter.notifyDataSetChanged();
		}
	}

	public void applyFontToHeader() {
		// The header keeps its current font when it has no defined fonts or no matching style.
		Fonts fonts = mHeaderText.getDefinedFont();
		if (fonts != null) {
			FontStyle fontStyle = mHeaderText.getFontStyle(fonts, 12);
			if (fontStyle != null) {
				mHeaderText.setFontStyle(fontStyle);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent. Clearing mEnableTracking stops the
		// next resumePage from tracking the same section again.
		setIntent(intent);
		mEnableTracking = false;
	}

	/**
	 * With a current section, this adds the featured header, finds the inline ad view, sets the
	 * footer and builds the adapter. Without one it shows the spinner, and the config-updated
	 * listener calls it again later.
	 */
	public void initializeHomePage() {
		Section section = AdvanceNews.getInstance().getCurrentSection();
		if (section != null) {
			updateTitle(section.sectionName);
			mIndexListView.addHeaderView(getHeaderView());
			mInlineAdView = (AdViewContainer) findViewById(R.id.ad_top);
			addOrRemoveFooter(mIndexListView);
			prepareRiverAdapter();
		} else {
			showSpinner();
		}
		super.initializeSectionList();

		findViewById(android.R.id.content).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						AdNewsTopActivity.closeKeyboard(IndexActivity.this);
						// Returning false lets the touch still reach other handlers after the
						// keyboard is closed.
						return false;
					}
				});
	}

	@Override
	public void updateBigPhotos(View view) {
		super.updateBigPhotos(view);
		if (mRiverAdapter != null) {
			mRiverAdapter.notifyDataSetChanged();
		}
	}

	public void showEmptyView() {
		mEmptyText.setVisibility(View.VISIBLE);
		mIndexListView.setVisibility(View.GONE);
		mLoadingIndicator.setVisibility(View.GONE);
	}

	public void showIndexListView() {
		mIndexListView.setVisibility(View.VISIBLE);
		mEmptyText.setVisibility(View.GONE);
		mLoadingIndicator.setVisibility(View.GONE);
	}

	public void showSpinner() {
		// With no network the empty text is shown instead of a spinner that would never finish.
		if (!AdvanceNews.getInstance().isNetworkConnected()) {
			showEmptyView();
		} else {
			mLoadingIndicator.setVisibility(View.VISIBLE);
			mEmptyText.setVisibility(View.GONE);
			mIndexListView.setVisibility(View.GONE);
		}
	}

	private void preparePullToRefresh() {
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);

		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		pullToRefreshLayout.setPullToRefreshAttacher(mPullToRefreshAttacher,
				new PullToRefreshAttacher.OnRefreshListener() {
					@Override
					public void onRefreshStarted(View view) {
						// Paging is switched off during a refresh. The mIsPullRefreshing guard
						// allows only one refresh until mRunnableListTop clears it.
						mIndexListView.setHasMoreItems(false);
						if (!mIsPullRefreshing) {
							mIsPullRefreshing = true;
							mIsPagerLoading = false;
							// just so we know we will get new set of posts
							mArticleCount = 0;
							AdvanceNews.getInstance().refreshCurrentSection();
						}
					}
				});

		getLeftMenuView().addOnWidthChangedListener("PULL_TO_REFRESH",
				new SlidingView.OnWidthChangedListener() {
					@Override
					public void OnResize(int newWidth) {
						// Moves the refresh header so it follows the sliding menu; e.g. a 1080 px
						// screen with an 800 px menu view shifts it by 280 px.
						int xTranslate = AdvanceNews.getInstance()
								.getScreenWidth() - newWidth;
						mPullToRefreshAttacher.getHeaderView()
								.setTranslationX(xTranslate);
					}
				});
	}

	public void updateTitle(String title) {
		if (mHeaderText != null) {
			mHeaderText.setText(title);
		}
	}

	void prepareRiverAdapter() {
		mRiverAdapter = new RiverAdapter(this);
		mRiverAdapter
				.setOnItemClickListener(new RiverAdapter.OnItemClickListener() {
					@Override
					public void onItemClickListener(int position,
							ArticleModel model) {
						// Video rows play in place; any other row opens ArticleActivity.
						if (model.isVideo()) {
							mRiverAdapter.getVideoItem(position).startVideo(
									false);
						} else {
							Intent intent = new Intent(IndexActivity.this,
									ArticleActivity.class);
							ModelHelper.addArticleModelExtras(model, intent, ModelHelper.EXTRA_KEY_ARTICLE_USE_SECTION);
							int realPosition = position ;
							
							// skip inline ad rows when computing the article index
							Advert ad = AdvanceNews.getInstance().getAdvert();
							if(ad != null && !AdvanceNews.getInstance().isAdFixed()) {
								// Inline ad rows (not used when ads are fixed) are removed to get
								// the article index. For example, with an ad after every 4
								// articles, position 6 gives 6 - 7/5 = 5.
								realPosition = position - (position+1)/(ad.getInlineAdTile()+1);
							}
							intent.putExtra(
									ModelHelper.EXTRA_KEY_ARTICLE_INDEX,
									realPosition);
							startActivity(intent);

						}
					}

				});

		// Phones show one article per row. Tablets wrap the river in MultiItemRowListAdapter with
		// getItemsPerRow columns.
		if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
			mIndexListView.setAdapter(mRiverAdapter);
		} else {
			mWrapperAdapter = new MultiItemRowListAdapter(this, mRiverAdapter,
					getItemsPerRow(), 0);
			mIndexListView.setAdapter(mWrapperAdapter);
		}

		showIndexListView();

		// once the adapter is updated, switch views
		// accordingly
		mRiverAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				int oldArticleCnt = mArticleCount;
				mArticleCount = mRiverAdapter.getCount();
				int trueCnt = getTrueArticleCount();

				// When offline, the view state is updated after 2 seconds instead of at once.
				if (!isConnected()) {
					// give it time
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							updateViewState();
						}
					}, 2000);
				} else {

					updateViewState();
				}

				// When up to one page of articles is present and the count changed, the
				// state-reset runnable is posted. If the count did not change, only the more-items
				// flag is updated. A first load of more than one page also posts the runnable.
				if (trueCnt > 0 && trueCnt <=  mArticlesPerPage) {
					if (trueCnt <= mArticlesPerPage && oldArticleCnt != mArticleCount)
						new Handler().postDelayed(mRunnableListTop, 50);
					else {
						mIndexListView
								.setHasMoreItems(hasSubSection() ? isPaginationAvailable() : false);
					}

				} else if (oldArticleCnt == 0 && trueCnt > mArticlesPerPage) {
					// perform after sometime list is updated
					// and we also want to regulate the movement
					new Handler().postDelayed(mRunnableListTop, 50);
				}
			}
		});

		// Initial paging is allowed below MAX_PAGES, but turned off when offline or when no
		// subsection is selected.
		mListViewPagerCnt = getPagerCount();
		mIndexListView.setHasMoreItems(mListViewPagerCnt < MAX_PAGES);
		// check if connected
		AdvanceNews advanceNews = AdvanceNews
				.getInstance();
		if (!advanceNews.isNetworkConnected()
				|| advanceNews.getCurrentSubSection() == null) {
			mIndexListView.setHasMoreItems(false);
		}
		mIndexListView.setPagingableListener(new PagingListView.Pagingable() {

			@Override
			public void onLoadMoreItems() {
				// Called when the list nears its end.
				if (!isPaginationAvailable()) {
					mIndexListView.setHasMoreItems(false);
				}
				// dont pager load when in ptr
				if (!mIsPullRefreshing && !mIsPagerLoading && isConnected()) {
					// Requests the next page number and sets mIsPagerLoading, so no further page
					// is requested until a parse event clears it.
					if (mListViewPagerCnt < MAX_PAGES) {
						mListViewPagerCnt++;
						AdvanceNews.getInstance()
								.refreshSectionByPage(mListViewPagerCnt);
						mIsPagerLoading = true;
					}
				}
			}

		});
	}

	protected void updateViewState() {
		// An empty adapter shows the spinner while a feed refresh is still awaited, and the empty
		// text once it is done.
		if (mRiverAdapter.getCount() == 0) {
			if (!mRiverAdapter.isAwaitingFeedRefresh()) {
				// content download completed
				showEmptyView();
			} else {
				showSpinner();
			}
		} else {
			showIndexListView();
		}
	}

	public boolean hasSubSection() {
		return AdvanceNews.getInstance().getCurrentSubSection() != null;
	}

	/**
	 * Shows the spinner, optionally asks for fresh feeds, then resets the list to the current
	 * section or subsection. It titles the page and sends section events and analytics, then
	 * clears mEnableTracking so the next resume does not send them again.
	 */
	public void displayNewSection(boolean refresh) {
		mIndexListView.setIgnore(false);
		showSpinner();
		if (refresh) {
			AdvanceNews.getInstance().refreshCurrentSection();
		}
		Section section = AdvanceNews.getInstance().getCurrentSection();
		if (section != null) {
			String selectedSubSection = AdvanceNews.getInstance()
					.getCurrentSubSection();
			updateViewState();
			resetAdapter();

			if (refresh) {
				// The state-reset runnable is posted before the adapter is pointed at the new
				// section, so it runs after the new data arrives.
				new Handler().postDelayed(mRunnableListTop, 50);
				mRiverAdapter.resetArticleModel(section, selectedSubSection,
						true);
				mIsBannerAdOnScreen = true;
			}
			updateFeaturedUI();
			updateTitle(selectedSubSection == null ? section.sectionName
					: selectedSubSection);

			if (selectedSubSection == null) {			
				// section - home view
				CrowdControlManager.sendSectionEvents(section.sectionName);
			} else {
				CrowdControlManager.sendSectionEvents(selectedSubSection);
			}
			trackAnalytics(section, selectedSubSection);
			mEnableTracking = false;
		}
	}

	protected void resetAdapter() {
		// Setting the adapter again makes the ListView rebuild its rows from the start.
		if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
			mIndexListView.setAdapter(mRiverAdapter);
		} else {
			mIndexListView.setAdapter(mWrapperAdapter);
		}
	}

	@Override
	public void displayNewSection() {
		displayNewSection(true);
	}

	public View getHeaderView() {
		LayoutInflater inflater = getLayoutInflater();
		// Phone or tablet featured header
		if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
			// The header is inflated without a parent because the ListView adds it as a header
			// row.
			mListViewHeader = (LinearLayout) inflater.inflate(
					R.layout.phone_featured_fragment, null);
		} else {
			mListViewHeader = (LinearLayout) inflater.inflate(
					R.layout.tablet_featured_fragment, null);
		}
		updateFeaturedUI();
		// With fixed ads the top ad is removed from the header, since it is not shown inline.
		if (AdvanceNews.getInstance().isAdFixed()) {
			removeTopAd(mListViewHeader);
		}
		return mListViewHeader;
	}

	public void addOrRemoveFooter(ListView listView) {
		// With fixed ads a footer is added. Otherwise the bottom ad view is removed from the
		// layout and mFixedAdView is cleared.
		View footerView = getFooterView();
		if (AdvanceNews.getInstance().isAdFixed()) {
			listView.addFooterView(footerView);
		} else {
			listView.removeFooterView(footerView);
			removeBottomAd();
		}
	}

	public void removeBottomAd() {
		View adView = (View) findViewById(R.id.ad_bottom);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_content);
		if (adView != null) {
			mainLayout.removeView(adView);
		}
		mFixedAdView = null;
	}

	public void removeTopAd(LinearLayout header) {
		View adLayout = header.findViewById(R.id.ad_top);
		if (adLayout != null) {
			header.removeView(adLayout);
		}
	}

	public View getFooterView() {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(R.layout.index_page_footer, null);
	}

	public void updateFeaturedUI() {
		if (mListViewHeader != null) {
			updateFeaturedArticle();
			updateFeaturedVideo();
		}
	}

	public void updateFeaturedArticle() {
		// Needs mListViewHeader to exist. updateFeaturedUI checks this, but the featured-section
		// listener calls it directly.
		View fragmentArticle = mListViewHeader.findViewById(R.id.fragmentArticle);
		fragmentArticle.setVisibility(isFeaturedArticleIncluded() ? View.VISIBLE: View.GONE);
	}

	public void updateFeaturedVideo() {
		View fragmentVideo = mListViewHeader.findViewById(R.id.fragmentVideo);
		View fragmentArticleFC2 = mListViewHeader.findViewById(R.id.fragmentArticleFC2);

		// A video feed fills the video slot, any other feed fills the second article slot, and
		// with no stored articles both slots are hidden.
		Feed featuredFeed = getFeedForFeaturedVideo();
		if (isFeaturedVideoIncluded(featuredFeed)) {
			if (featuredFeed.isVideoFeed()) {
				fragmentVideo.setVisibility(View.VISIBLE);
				fragmentArticleFC2.setVisibility(View.GONE);
			} else {
				fragmentVideo.setVisibility(View.GONE);
				fragmentArticleFC2.setVisibility(View.VISIBLE);
			}

		} else {
			// hide both
			fragmentVideo.setVisibility(View.GONE);
			fragmentArticleFC2.setVisibility(View.GONE);
		}
	}

	public boolean isFeaturedArticleIncluded() {
		// True only when the section's featured feed (or the selected subsection's) exists and
		// ModelHelper returns at least one stored article for it.
		boolean includefeaturedArticle = false;
		Section section = AdvanceNews.getInstance().getCurrentSection();
		if (section != null) {
			String subSection = section.selectedSubSection;
			String articleFeatured = null;
			if (subSection == null) {
				if (section.featuredFeed != null) {
					articleFeatured = section.featuredFeed.getId();
				}
			} else {
				if (section.getFeed(subSection).featuredFeed != null) {
					articleFeatured = section.getFeed(subSection).featuredFeed
							.getId();
				}
			}

			if (articleFeatured == null) {
				includefeaturedArticle = false;
			} else {
				List<ArticleModel> models = ModelHelper
						.getArticleModelForFeed(articleFeatured, 1);
				if (models.size() > 0) {
					// this will be used to determine if article model can be
					// displayed under featured section
					includefeaturedArticle = true;
				} else {
					includefeaturedArticle = false;
				}
			}
		}
		return includefeaturedArticle;
	}

	public boolean isFeaturedVideoIncluded(Feed feed) {
		boolean includeVideo = false;
		if (feed == null) {
			includeVideo = false;
		} else {
			List<ArticleModel> models = ModelHelper.getArticleModelForFeed(
					feed.getId(), 1);
			if (models.size() > 0) {
				// this will be used to determine if video model can be
				// displayed under featured section
				includeVideo = true;
			} else {
				includeVideo = false;
			}
		}
		return includeVideo;
	}

	public Feed getFeedForFeaturedVideo() {
		// Uses the section's featured video feed on the home view and the subsection feed's one
		// otherwise; null when there is none.
		Feed feed = null;
		Section section = AdvanceNews.getInstance().getCurrentSection();
		if (section != null) {
			String subSection = section.selectedSubSection;
			if (subSection == null) {
				feed = section.featuredVideoFeed;
			} else {
				if (section.getFeed(subSection).featuredVideoFeed != null) {
					feed = section.getFeed(subSection).featuredVideoFeed;
				}
			}
		}
		return feed;
	}

	public int getItemsPerRow() {
		AdvanceNewsApplication app = AdvanceNewsApplication.getInstance();
		// Phones show 1 item per row; tablets show 3 in landscape and 2 in portrait.
		return app.isSmartPhone() ? 1
				: (app.isLandscape() ? 3 : 2);
	}

	@Override
	protected void onDestroy() {

		ParselyTracker.sharedInstance().flush();
		super.onDestroy();

		AdvanceNews.getEventCentre().unregisterEventListener(
				"SECTION_SWITCHED", switchSectionListener);
	}

	@Override
	protected void onStop() {
		// Undoes each registration made in onStart, and saves the recently viewed feeds.
		super.onStop();

		// unsubscribe events
		AdvanceNews.getEventCentre().unregisterEventListener(
				"EVENT_RIVER_SCROLL_STOP", riverScrollStopListener);
		AdvanceNews.getEventCentre().unregisterEventListener(
				"ACTION_APPLICATION_CONFIG_UPDATED",
				appConfigUpdatedListener);
		AdvanceNews.getEventCentre().unregisterEventListener(
				"SECTION_PARSED_COMPLETE",
				sectionParsedComplete);
		AdvanceNews.getEventCentre().unregisterEventListener(
				"FEED_PARSED", feedParsedListener);
		AdvanceNews.getEventCentre().unregisterEventListener(
				appConfigUpdateFailed);
		AdvanceNews.getEventCentre().unregisterEventListener(
				"FEED_PARSE_FAILED", feedParsedListener);
		AdvanceNews.getEventCentre().unregisterEventListener(
				"CONNECTION_CHANGE", connectionListener);
		AdvanceNews.getEventCentre().unregisterEventListener(
				updateFeaturedSection);
		AdvanceNews.getEventCentre()
				.unregisterEventListener(pushStateListener);
		mBreakingNewsHandler.unregisterEventListener();

		AdvanceNews.getInstance().getRecentlyVisitedFeeds().storeRecentlyViewedFeeds();
	}

	@Override
	protected void onStart() {
		// FEED_PARSED and FEED_PARSE_FAILED share one listener, which checks the event type.
		super.onStart();

		// subscribe events
		AdvanceNews.getEventCentre().registerEventListener(
				"EVENT_RIVER_SCROLL_STOP", riverScrollStopListener);
		AdvanceNews.getEventCentre().registerEventListener(
				"ACTION_APPLICATION_CONFIG_UPDATED",
				appConfigUpdatedListener);
		AdvanceNews.getEventCentre().registerEventListener(
				"ACTION_APPLICATION_CONFIG_UPDATE_FAILED",
				appConfigUpdateFailed);
		AdvanceNews.getEventCentre().registerEventListener(
				"SECTION_PARSED_COMPLETE",
				sectionParsedComplete);
		AdvanceNews.getEventCentre().registerEventListener(
				"FEED_PARSED", feedParsedListener);
		AdvanceNews.getEventCentre().registerEventListener(
				"FEED_PARSE_FAILED", feedParsedListener);
		AdvanceNews.getEventCentre().registerEventListener(
				"CONNECTION_CHANGE", connectionListener);
		AdvanceNews.getEventCentre().registerEventListener(
				"EVENT_FEATURED_SECTION_READY", updateFeaturedSection);
		AdvanceNews.getEventCentre().registerEventListener(
				"EVENT_PUSH_STATE_CHANGED", pushStateListener);
		mBreakingNewsHandler.registerEventListener();
	}

	@Override
	protected void onResume() {
		// resumePage reloads the river before the featured header and breaking-news bar are
		// refreshed.
		super.onResume();
		resumePage();
		updateFeaturedUI();
		mBreakingNewsHandler.updateBreakingNewsVisibility();
	}

	public void resetPage(Section section) {
		// awaitingRefresh is true when the adapter is still empty, so it waits for feeds instead
		// of reporting empty. A web-view subsection leaves the adapter untouched and keeps the
		// section name as the title.
		if (section != null) {
			if (mRiverAdapter == null) {
				prepareRiverAdapter();
			}
			boolean awaitingRefresh = false;
			String title = section.sectionName;

			if (mRiverAdapter.getCount() == 0) {
				awaitingRefresh = true;
			}

			if (section.selectedSubSection != null) {
				Feed feed = section.getFeed(section.selectedSubSection);
				if (!feed.isWebView()) {
					title = feed.title;
					mRiverAdapter.resetArticleModel(section,
							section.selectedSubSection, awaitingRefresh);
				}
			} else {
				mRiverAdapter.resetArticleModel(section, null, awaitingRefresh);
			}

			updateTitle(title);
		}
	}

	public void resumePage() {
		// Resume story list if section exists
		Section section = AdvanceNews.getInstance().getCurrentSection();
		if (section != null) {
			resetPage(section);
			initializeBigPhotos();
			if(mEnableTracking) {
				if (section.selectedSubSection == null) {
					CrowdControlManager.sendSectionEvents(section.sectionName);
				} else {
					CrowdControlManager
							.sendSectionEvents(section.selectedSubSection);
				}
				trackAnalytics(section, section.selectedSubSection);
				// enable ads counter
				mIsBannerAdOnScreen = false;
				// Marking the banner as off-screen first makes checkrequestAd request a new ad if
				// the ad is visible.
				checkrequestAd();
			} 
			mListViewPagerCnt = getPagerCount();
		} else if (isConnected()) {
			if(AdvanceNews.getInstance().getAppConfig() == null) {
				mRiverAdapter = null;
				AdvanceNews.mRegionIndex = 0;
				AdvanceNews.mSectionExpandedArray = null;
				AdvanceNews.getInstance().parseAppConfig();
			} else {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						resumePage();
					}
				}, 1000);
			}
		}
		// Tracking is enabled again for the next resume.
		mEnableTracking = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause current video view playing, if any.
		if (mRiverAdapter != null) {
			mRiverAdapter.stopActiveVideo();
		}
		AdvanceNews.getInstance().clearVideoReferenceMap();
		mEnableTracking = true;

	}

	public void goBackHome(View view) {
		switchHomeSection();
	}

	@Override
	public void toggleLeftMenu(View view) {
		super.toggleLeftMenu(view);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// lets try to initialize the ad to be loaded
		if (hasFocus && !mIsBannerAdOnScreen
				&& !mIndexListView.canScrollVertically(SCROLL_UP)) {
			mIsBannerAdOnScreen = true;
			refreshAd();
		}
	}

	protected void checkrequestAd() {
		// An ad is requested only on the change from hidden to visible; while it stays visible
		// mIsBannerAdOnScreen prevents repeat requests.
		if (mInlineAdView != null) {
			if (isAdVisible()) {
				if (!mIsBannerAdOnScreen) {
					mInlineAdView.requestAd();
				}
				mIsBannerAdOnScreen = true;
			} else {
				mIsBannerAdOnScreen = false;
			}
		}
	}

	protected boolean isAdVisible() {
		// Visible when the offset lies between 0 and the ad's height; e.g. height 100 and offset
		// 40 gives true, and -1 gives false.
		int adYPos = getTopAdYPosition();
		return (adYPos >= 0 && adYPos <= mInlineAdView.getHeight());
	}

	/**
	 * @return Returns the y offset , with which we do div height check to see if
	 *         ad is visible
	 */
	public int getTopAdYPosition() {
		int[] adLocation = new int[2];
		int result;
		// The offset is list top minus ad top, so it grows as the ad scrolls up past the list's
		// top edge. An ad that is not yet measured returns -1, so no ad is requested.
		if (mInlineAdView != null && mInlineAdView.getMeasuredWidth() != 0) {
			int[]parentXY = new int[2];
			mIndexListView.getLocationOnScreen(parentXY);
			mInlineAdView.getLocationOnScreen(adLocation);
			adLocation[1] = parentXY[1] - adLocation[1];
			result = adLocation[1];
		} else {
			// means dont ask for ads
			result = -1;
		}
		return result;
	}

	private int getPagerCount() {
		// Rounds up to whole pages; e.g. 20 articles give 1, 21 give 2, and 0 give (-1)/20 + 1 = 1
		// through integer truncation.
		int trueCnt = getTrueArticleCount();
		return (trueCnt - 1) / mArticlesPerPage + 1;
	}

	/**
	 * Checks if events listened to dont belong to older section / feeds
	 */
	public boolean isStillCurrentPage(Event event) {
		// Section and region must match. A subsection page also needs a matching feed title, while
		// an event with no feed title, or a home page with no subsection, matches on section and
		// region alone.
		boolean isSame = false;
		Section section = AdvanceNews.getInstance().getCurrentSection();
		String sectionTitle = event.getStringProperty("SECTION_ID");
		String regionTitle = event.getStringProperty("KEY_REGION_TITLE");
		String feedTitle = event.getStringProperty("KEY_FEED_TITLE");
		
		if(sectionTitle.equals(section.sectionName)
				&& regionTitle.equals(section.regionName)) {
			if ((section.selectedSubSection != null && feedTitle != null)
					&& section.selectedSubSection.equals(feedTitle) 
					) {
				isSame = true;// for subsection
			} else if(section.selectedSubSection == null 
					|| feedTitle == null) {
				isSame = true;// for homepage
			}
		}
		return isSame;
	}

	/*
	 * refresh page when feed may have changed
	 */
	public void refreshPage(Section section) {
		// The first call builds the adapter. Later calls reload its articles from the section
		// without waiting for a refresh.
		if (mRiverAdapter != null) {
			mRiverAdapter.resetArticleModel(section, section.selectedSubSection,
					false);
			showIndexListView();
		} else {
			prepareRiverAdapter();
		}
	}
	
	public void homeButton(View v) {
		// Toggles the side menu and closes any open search view.
		toggleLeftMenu(null);
		removeSearchFragment();
	}
	
	public void goBack(View view) {
		homeButton(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For ACTIVITY_PASS_THRU with an OK result (the article's logo), the menu and search are
		// closed so the home content shows.
		if (requestCode == ArticleActivity.ACTIVITY_PASS_THRU && resultCode == RESULT_OK) {
			closeLeftMenu();
			removeSearchFragment();
		}
	}
}
