package com.bravevan.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.event.EventKeys;
import com.paging.listview.PagingListView;

public class RiverListView extends PagingListView{

	/**
	 * Constructor used when the list is inflated from layout XML.
	 */
	public RiverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Chains the list's own scroll listener and, when the river comes to rest, tells the activity
	 * (EVENT_RIVER_SCROLL_STOP) so it can ask for the banner that came into view.
	 */
	@Override
	public void setOnScrollListener(final OnScrollListener listener) {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listener.onScrollStateChanged(view, scrollState);
				if (scrollState == SCROLL_STATE_IDLE) {
					AdvanceNews.getEventCentre().send(EventKeys.EVENT_RIVER_SCROLL_STOP);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

}
