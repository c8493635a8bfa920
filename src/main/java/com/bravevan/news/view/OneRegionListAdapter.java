/*
 * Presents the app's sections as groups, and each section's feeds as their children, in an
 * ExpandableListView. Both lists are captured once at construction from the AdvanceNews singleton.
 * Group rows carry an expand/collapse indicator; tapping the indicator or the section name toggles
 * the group through the list view held in mListView. Tapping the name of a content section, or any
 * feed row, asks AdvanceNews to switch section. Rows reuse the given convertView and are inflated
 * only when none is supplied.
 */
package com.bravevan.news.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.activities.AdNewsTopActivity;
import com.bravevan.news.config.Feed;
import com.bravevan.news.config.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter for the panel containing all the sections.
 * 
 */

public class OneRegionListAdapter extends BaseExpandableListAdapter {
	private List<Section> groups = new ArrayList<Section>();
	/**
	 * Holds one feed list per group, in the same order as groups, built from each section's feeds
	 * field.
	 */
	private List<List<Feed>> children = new ArrayList<List<Feed>>();
	private Context mContext;
	private ExpandableListView mListView;
	
	public OneRegionListAdapter(Context context, ExpandableListView listView) {
		mContext		= context;
		mListView		= listView;
		
		// With no app config both lists stay empty, so the adapter reports zero groups.
		if (AdvanceNews.getInstance().getAppConfig() != null) {
			groups = AdvanceNews.getInstance().getAllSection();
	
			for (Section section : groups) {
				children.add(section.feeds);
			}
		}
	}
	
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Yields 0 when no feed lists were collected, and otherwise the size of that group's feed
		// list.
		return children.size() > 0 ? children.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		// An out-of-range child position yields null, which getChildView treats as a row with
		// nothing bound.
		return (childPosition < children.get(groupPosition).size()) 
				? children.get(groupPosition).get(childPosition) 
						: null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not stay tied to an item when the lists change.
		return false;
	}


	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, 
			View convertView, ViewGroup parent) {
		
		final Section section = (Section) getGroup(groupPosition);
		
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.region_group_row, parent, false);
		}
		
		if (section != null && convertView != null) {
			TextView textView = (TextView) convertView.findViewById(R.id.region_group);
	        textView.setText(section.sectionName);
	        
	        
	        final ImageView indicator = (ImageView) convertView.findViewById(R.id.region_group_indicator);
	        
	        // A section without feeds keeps the indicator's space but hides it, so section names
	        // stay aligned.
	        if (getChildrenCount(groupPosition) == 0) {
	        	indicator.setVisibility(View.INVISIBLE);
	        } else {
	        	indicator.setVisibility(View.VISIBLE);
	        	indicator.setImageResource(isExpanded 
	        			? R.drawable.ic_action_remove
	        			: R.drawable.ic_action_add);
	        }
	        
	        indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isExpanded is the state captured when this row was last bound, so the toggle
					// direction comes from that snapshot.
					toogleGroup(groupPosition, isExpanded);
					
				}
			});
			
	        textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toogleGroup(groupPosition, isExpanded);
					
					// Send the request to switch section if user click on the section name				
					if (section.isContent()) {
						sendSwitchSectionEvent(section, null);
					}
				}
			});
		}
		
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		final Feed feed =  (Feed) getChild(groupPosition, childPosition);
		
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.section_child_row, parent, false);
		}
		if (feed != null && convertView != null) {
			TextView textView = (TextView) convertView.findViewById(R.id.section_child);
	        textView.setText(feed.title);
			
	        textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The group is looked up again at click time, and the feed title, not the Feed
					// object, is passed on.
					sendSwitchSectionEvent((Section) getGroup(groupPosition), feed.title);
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child taps are handled by the text view listeners in getChildView, not by list
		// selection.
		return false;
	}
	
	
	
	/**
	 * Expand or collapse the group view base on the current status.
	 * 
	 * All keyboard will be hidden when the group view changed.
	 * 
	 * @param groupPosition
	 * @param isExpanded
	 */
	public void toogleGroup(int groupPosition, boolean isExpanded) {
		// Close the keyboard before expanding or collapsing the group.
		AdNewsTopActivity.closeKeyboard(mContext);
		
		// Collapses when the captured state was expanded; otherwise expands with animation, as the
		// second argument to expandGroup is true.
		if (isExpanded) {
			mListView.collapseGroup(groupPosition);
		} else {
			mListView.expandGroup(groupPosition, true);
		}
	}
	
	/**
	 * Send the request to switch section.
	 * 
	 * @param section
	 * @param feed
	 */
	public void sendSwitchSectionEvent(Section section, String feed) {
		// Section-name taps pass a null feed, while feed-row taps pass the feed title.
		AdvanceNews.getInstance().requestSwitchSection(section, feed);
	}
	
}
