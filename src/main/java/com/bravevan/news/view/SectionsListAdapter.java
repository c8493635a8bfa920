/*
 * Presents one section as a single expandable group whose children are that section's feeds.
 * Tapping the group's indicator or title expands or collapses it through the list view, and the
 * new state is recorded in the shared AdvanceNews.mSectionExpandedArray at this adapter's section
 * index. Tapping the title of a content section, or any feed row, makes this adapter's region
 * current and asks the app to switch to the section; a feed row also passes its title as the
 * subsection.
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
import com.bravevan.news.config.Region;
import com.bravevan.news.config.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionsListAdapter extends BaseExpandableListAdapter {
	
	private Context mContext;
	private Section group;
	/**
	 * Refers to the section's own feeds list rather than a copy.
	 */
	private List<Feed> children = new ArrayList<Feed>();
	private ExpandableListView mListView;
	private Region mRegion;
	/**
	 * This section's position among the region's sections, used as the index into the shared
	 * expanded-state array.
	 */
	private int mIndex;
	
	public SectionsListAdapter(Context context, Section group, ExpandableListView listView,
			Region region, int sectionIndex){
		mContext = context;
		this.group = group;
		this.children = group.feeds;
		this.mListView = listView;
		this.mRegion = region;
		this.mIndex = sectionIndex;
	}

	@Override
	public int getGroupCount() {
		// The section itself is the only group, so every groupPosition this adapter receives is 0.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null past the end, and getChildView then leaves the row unbound.
		return childPosition >= children.size() ? null : children.get(childPosition);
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
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			ViewGroup parent) {
		final Section section = (Section)getGroup(groupPosition);
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.section_group_row, parent, false);
		}
		
		if(section != null && convertView != null){
			TextView titleTextView = (TextView)convertView.findViewById(R.id.section_group);
			titleTextView.setText(section.sectionName);
			
			ImageView imageView = (ImageView)convertView.findViewById(R.id.group_indicator);
			// With no feeds the indicator keeps its space but is invisible; otherwise it shows
			// minus when expanded and plus when collapsed.
			if(getChildrenCount(groupPosition) == 0){
				imageView.setVisibility(View.INVISIBLE);
			}else{
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(isExpanded ? 
						R.drawable.ic_action_remove : R.drawable.ic_action_add);
			}
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isExpanded is the state captured when this view was last bound.
					toogleGroup(groupPosition, isExpanded);
				}
			});
			
			titleTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toogleGroup(groupPosition, isExpanded);
					// Only content sections switch the page; other sections just expand or
					// collapse.
					if(section.isContent()){
						AdvanceNews.getInstance().setCurrentRegion(mRegion);
						sendSwitchSectionEvent(section, null);
					}
				}
			});
		}
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, 
			View convertView, ViewGroup parent) {
		final Feed feed = (Feed)this.getChild(groupPosition, childPosition);
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.section_child_row, parent, false);
		}
		
		if(feed != null && convertView != null){
			TextView titleTextView = (TextView)convertView.findViewById(R.id.section_child);
			titleTextView.setText(feed.title);
			
			titleTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Makes this adapter's region current, then requests the parent section with
					// this feed's title as the subsection.
					AdvanceNews.getInstance().setCurrentRegion(mRegion);
					sendSwitchSectionEvent((Section)getGroup(groupPosition), feed.title);
				}
			});
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	public void toogleGroup(int groupPosition, boolean isExpanded){
		// Closes the keyboard first, then collapses the group or expands it with animation, and
		// stores the new state.
		AdNewsTopActivity.closeKeyboard(mContext);
		
		if(isExpanded){
			mListView.collapseGroup(groupPosition);
		}else{
			mListView.expandGroup(groupPosition, true);
		}
		
		// The shared array is created lazily by whichever adapter toggles first, sized to this
		// region's section count.
		if(AdvanceNews.mSectionExpandedArray == null){
			AdvanceNews.mSectionExpandedArray = new boolean[mRegion.mSections.size()];
		}
		
		// Stores the state after the toggle, so a group that was collapsed records true.
		AdvanceNews.mSectionExpandedArray[mIndex] = !isExpanded;
	}
	
	public void sendSwitchSectionEvent(Section section, String subSection){
		AdvanceNews.getInstance().requestSwitchSection(section, subSection);
	}

}
