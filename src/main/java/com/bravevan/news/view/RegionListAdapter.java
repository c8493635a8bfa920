/*
 * Feeds a two-level ExpandableListView: each top-level group is a Region from the app config, and
 * each child row is a nested RegionExpandableListView bound to a SectionsListAdapter for one
 * Section of that region. The constructor builds a children list parallel to the region list, so
 * index i in both refers to the same region. Taps on a header's label or indicator go through
 * toogleGroup, which drives the outer list passed in. Child binding restores each nested list's
 * expansion from the shared AdvanceNews.mRegionIndex and mSectionExpandedArray.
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
import com.bravevan.news.config.Region;
import com.bravevan.news.config.Section;

import java.util.ArrayList;
import java.util.List;

public class RegionListAdapter extends BaseExpandableListAdapter {

	/**
	 * Holds the config's own regions list when a config exists; otherwise it stays empty and every
	 * count is zero.
	 */
	private List<Region> groups  = new ArrayList<Region>();
	private List<List<Section>> children = new ArrayList<List<Section>>();
	private Context mContext;
	private ExpandableListView mListView;
	
	public RegionListAdapter(Context context, ExpandableListView lv) {
		mContext = context;
		mListView = lv;
		if (AdvanceNews.getInstance().getAppConfig() != null) {
			groups = AdvanceNews.getInstance().getAppConfig().regions;
			for(Region r : groups){
				children.add(r.mSections);
			}
		}
	}


	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With no config, children is empty and this returns 0 instead of indexing into it.
		return children.size()>0?children.get(groupPosition).size():0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null instead of throwing when the region has no section list or childPosition is
		// past its end.
		List<Section> section = children.get(groupPosition);
		Section result = null;
		if(section != null){
			if(section.size()>childPosition){
				result = section.get(childPosition);
			}
		}
		return result;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			ViewGroup parent) {
		final Region region = (Region) getGroup(groupPosition);
		if(convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.region_group_row, parent, false);
		}
		if (region != null && convertView != null) {
			TextView group = (TextView) convertView.findViewById(R.id.region_group);
			group.setText(region.name);
			ImageView groupIndicator = (ImageView) convertView.findViewById(R.id.region_group_indicator);
			if (getChildrenCount(groupPosition) == 0) {
				// INVISIBLE rather than GONE keeps the indicator's space, so labels line up across
				// rows with and without sections.
				groupIndicator.setVisibility(View.INVISIBLE);
			} else {
				groupIndicator.setVisibility(View.VISIBLE);
				groupIndicator.setImageResource(isExpanded ? R.drawable.ic_action_remove : R.drawable.ic_action_add);
				
			}
			// isExpanded is captured when the row is bound, so a tap toggles relative to that
			// bound state.
			groupIndicator.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toogleGroup(groupPosition, isExpanded);
					
				}
			});
			group.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toogleGroup(groupPosition, isExpanded);
					
				}
			});
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Any recycled child view is assumed to be a RegionExpandableListView created below.
		RegionExpandableListView secondLevelexplv = (RegionExpandableListView) convertView;
		if(convertView == null){
			secondLevelexplv = new RegionExpandableListView(mContext);
		}
		final Region region = (Region) getGroup(groupPosition);
		final Section section = (Section)getChild(groupPosition, childPosition);
		// A new SectionsListAdapter is built on every bind, so a reused nested list never keeps a
		// previous section.
		secondLevelexplv.setAdapter(new SectionsListAdapter(mContext, 
				section, secondLevelexplv, region, childPosition));
		secondLevelexplv.setGroupIndicator(null);

		// Saved expansion is applied only inside the region at AdvanceNews.mRegionIndex, and only
		// for child positions the saved array covers.
		if (groupPosition == AdvanceNews.mRegionIndex) {
			if (AdvanceNews.mSectionExpandedArray != null) {
				if (childPosition < AdvanceNews.mSectionExpandedArray.length) {
					boolean isExpandable = AdvanceNews.mSectionExpandedArray[childPosition];
					if (isExpandable) {
						secondLevelexplv.expandGroup(0);
					} else {
						secondLevelexplv.collapseGroup(0);
					}
				}
			}
		}


		return secondLevelexplv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public void toogleGroup(final int groupPosition, final boolean isExpanded) {
		// The keyboard is closed before the list changes, then the group collapses, or expands
		// with animation.
		AdNewsTopActivity.closeKeyboard(mContext);
		if (isExpanded) {
			mListView.collapseGroup(groupPosition);
		} else {
			mListView.expandGroup(groupPosition, true);
		}
	}


}
