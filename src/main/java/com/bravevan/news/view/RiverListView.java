package com.bravevan.news.view;

import android.content.Context;
import android.util.AttributeSet;

import com.paging.listview.PagingListView;

public class RiverListView extends PagingListView{

	/**
	 * Constructor used when the list is inflated from layout XML.
	 */
	public RiverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
