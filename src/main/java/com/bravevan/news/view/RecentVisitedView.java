package com.bravevan.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.config.Feed;
import com.bravevan.news.config.Section;
import com.bravevan.news.util.RecentlyViewedFeeds;

import java.util.List;

/**
 * This class is a custom view to implement the recently viewed panel
 * on the Phone device.
 * 
 * Flag sExpandRecentlyViewedArea: keeps the status of the recently viewed panel whether is expanded or not.
 * 
 */
public class RecentVisitedView extends LinearLayout {

	private ImageView mIndicator;
	private LinearLayout mRecentVisitedSectionLayout;
	
	public RecentVisitedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecentVisitedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecentVisitedView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Both views must exist in the layout; setupIndicator dereferences mIndicator right away.
		mIndicator = (ImageView) findViewById(R.id.recent_visited_indicator);
		mRecentVisitedSectionLayout = (LinearLayout) findViewById(R.id.recent_visited_container);
		
		setupIndicator();
	}
	
	public void setupIndicator() {
		
		mIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expanded state is read from the container's visibility, and the static flag is
				// then updated to match.
				if (isExpanded()) {
					closeView();
					AdvanceNews.sExpandRecentlyViewedArea = false;
				} else {
					expandView();
					AdvanceNews.sExpandRecentlyViewedArea = true;
				}
			}
		});
	}
		
	public void expandView() {
		mRecentVisitedSectionLayout.setVisibility(View.VISIBLE);
		mIndicator.setImageResource(R.drawable.ic_action_remove);
	}
	
	public void closeView() {
		mRecentVisitedSectionLayout.setVisibility(View.GONE);
		mIndicator.setImageResource(R.drawable.ic_action_add);
	}
		
	/**
	 * Specially for phone.  Update the recently viewed panel with the user recent viewed feeds.
	 */
	public void updateRecentViewedArea() {
		
		// Remove all old rows from the list.
		mRecentVisitedSectionLayout.removeAllViews();		
		
		List<Feed> feedList = getViewedFeeds();
		
		// The whole panel will be hidden if no feed is available
		if (feedList.size() == 0) {
			// An empty list hides the whole panel.
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);	
		}
		
		// With no regions, no rows are added and the expand state is not applied; visibility still
		// follows the feed count.
		if (!hasNoRegion()) {
			if (isSingleRegion()) {
				
				// Initialize the panel with the single region view
				for (Feed feed : feedList) {
					View feedView = initializeSingleRegionRecentlyVisitedAreaRow(feed);
					mRecentVisitedSectionLayout.addView(feedView);
				}
			} else {
				String preRegion = null;
				
				for (final Feed feed : feedList) {
					
					// A region title is shown only when the region differs from the previous row.
					// For regions A, A, B, A, titles appear on rows 1, 3 and 4, so feeds must be
					// grouped by region to get one title per region.
					final boolean needDisplayRegion = (preRegion == null) || !preRegion.equals(feed.regionName);
					
					View singleRegionView = initializeMultiRegionsRecentlyVisitedAreaRow(feed, needDisplayRegion);
					mRecentVisitedSectionLayout.addView(singleRegionView);
					
					// A null regionName resets preRegion to null, so the next row shows its title.
					preRegion = feed.regionName;
				}
			}
			
			// Expand or close the panel base on the current status
			if (AdvanceNews.sExpandRecentlyViewedArea) {
				expandView();
			} else {
				closeView();
			}
		}
	}
	
	/**
	 * Only display one column in each row for single region layout
	 * 
	 * @param feed the viewed feed
	 * @return the feed row view.
	 */
	public View initializeSingleRegionRecentlyVisitedAreaRow(final Feed feed) {
		// Inflated with no parent, so layout params from the XML root are dropped; they are set
		// explicitly below.
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.recent_visited_section_alone, null);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
																	 LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) getResources().getDimension(R.dimen.recent_viewed_feed_row_margin_left), 0, 0, 0);
		view.setLayoutParams(lp);
		
		final AdNewsTextView feedText       = (AdNewsTextView) view.findViewById(R.id.recent_visited_feed);
		
		feedText.setText(feed.title);
		
		feedText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleViewedFeedClick(feed);
			}
		});
		
		return view;
	}
	
	/**
	 * 
	 * Init the recently viewed area row
	 * @param curFeed the current feed
	 * @param needDisplayRegion if disable , hide the region title
	 * @return the feed row view
	 */
	public View initializeMultiRegionsRecentlyVisitedAreaRow(final Feed curFeed, boolean needDisplayRegion) {
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.recent_visited_section_with_region, null);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				 LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) getResources().getDimension(R.dimen.recent_viewed_feed_row_margin_left), 0, 0, 0);
		view.setLayoutParams(lp);
		
		final AdNewsTextView regionText      = (AdNewsTextView) view.findViewById(R.id.recent_visited_region);
		final AdNewsTextView feedText        = (AdNewsTextView) view.findViewById(R.id.recent_visited_feed);
		
		// GONE removes the title's space, so feeds under one title sit together.
		regionText.setVisibility(needDisplayRegion ? View.VISIBLE : View.GONE);
		regionText.setText(curFeed.regionName);
		feedText.setText(curFeed.title);
		
		feedText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleViewedFeedClick(curFeed);
			}
		});
		
		return view;
	}
	
	/**
	 * Return the status of the recently viewed panel.
	 * 
	 * @return true if the panel is expanded or false.
	 */
	public boolean isExpanded() {
		return mRecentVisitedSectionLayout.getVisibility() == View.VISIBLE;
	}
	
	
	/**
	 * Return whether the current panel is a single region layout or not.
	 * 
	 * @return Return true if only have one region or false otherwise.
	 */
	public boolean isSingleRegion() {
		// Regions are recounted from AdvanceNews on each call.
		return AdvanceNews.getInstance().getAllRegion().size() == 1;
	}
	
	/**
	 *
	 * @return  true if there is no region, false otherwise
	 */
	public boolean hasNoRegion() {
		return AdvanceNews.getInstance().getAllRegion().size() == 0;
	}

	/**
	 * 
	 * @return the viewed feeds
	 */
	public List<Feed> getViewedFeeds() {
		
		RecentlyViewedFeeds recentList = AdvanceNews.getInstance().getRecentlyVisitedFeeds();
		// getRecentlyVisitedFeeds must not return null here.
		return recentList.getFeeds();
	}
	
	

	/**
	 * Handle the user click
	 * 
	 * @param feed
	 */
	public void handleViewedFeedClick(Feed feed) {
		// The section is looked up by region and section name, and the feed title selects the feed
		// within it.
		Section section = AdvanceNews.getInstance().getSection(feed.regionName, feed.sectionName);
		AdvanceNews.getInstance().setCurrentRegion(feed.regionName);
		AdvanceNews.getInstance().requestSwitchSection(section, feed.title);
	}
	
}
