package com.bravevan.news.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravevan.news.R;
import com.bravevan.news.search.SearchResult;

import java.util.List;

/**
*	This class is used to fill data from the search 
*	results into a ListView.
*
*/
public class SearchResultsAdapter extends ArrayAdapter<SearchResult> {
		protected OnItemClickListener mItemClickListener;

		public SearchResultsAdapter(Context context, int resource,
				List<SearchResult> objects) {
			super(context, resource, objects);		
		}


		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			SearchResult result = this.getItem(position);
			boolean headerRow = false;
			
			// localID is a Long, so it is checked for null before the comparison unboxes it.
			if(result.localID != null && result.localID == -1){
				headerRow = true;
			}
			
			SearchResultHolder resultHolder = null;
			if(convertView == null) {
				//A local id of -1 marks a section header
				if(headerRow) {
					convertView = inflater.inflate(R.layout.search_result_header, parent, false);
					resultHolder = new SearchResultHolder();
					resultHolder.title = (TextView)convertView.findViewById(R.id.search_result_item_title);
					convertView.setTag(resultHolder);
				}
				//Otherwise it is an article item
				else {
					convertView = inflater.inflate(R.layout.search_result_item, parent, false);
					resultHolder = new SearchResultHolder();
					resultHolder.title = (TextView)convertView.findViewById(R.id.search_result_item_title);
					resultHolder.summary = (TextView)convertView.findViewById(R.id.search_result_item_summary);
					resultHolder.date = (TextView)convertView.findViewById(R.id.search_result_item_date);
					convertView.setTag(resultHolder);
				}
			}else{
				// Reusing the tag is correct only because getItemViewType keeps header and article
				// views apart. Article rows need the summary and date fields.
				resultHolder = (SearchResultHolder)convertView.getTag();
			}
		
			// A row whose title is null keeps whatever text its recycled view last showed.
			if(result.title != null){
				resultHolder.title.setText(Html.fromHtml(result.title));
				if(!headerRow) {
					// A web hit may come without a summary ("S"); its row shows none.
					resultHolder.summary.setText(result.summary != null ? Html.fromHtml(result.summary) : "");
					resultHolder.date.setText(result.date);
					// Only article rows get a click listener; header rows stay inert.
					this.setClickListener(convertView, position, result.localID);
				}
			}
			
			return convertView;
		}	


		@Override
		public int getItemViewType(int position) {
			// Must use the same header test as getView, or recycled views would get a holder
			// without summary and date.
			return ((getItem(position).localID != null) && getItem(position).localID == -1) ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}	
	/**
	 * Registers the listener notified when a search result item is clicked.
	 * @param clickListener the listener to notify
	 */
	public void setOnItemClickListener(OnItemClickListener clickListener){
			this.mItemClickListener = clickListener;
		}

    /**
     * Registers and adds an onclick listener for the view.
     * @param view the view that was clicked.
     * @param index the index of the view in the listview.
     * @param localId the local id of the search that was clicked
     */
		private void setClickListener(View view, final int index, final Long localId){
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(SearchResultsAdapter.this.mItemClickListener != null){
						mItemClickListener.onItemClickListener(index, localId);
					}
				}
			});
		}
		
		/**
		 * Interface called when an Article is clicked in the search
		 * (only interested in article clicks, not the Headers)
		 *
		 */
		public interface OnItemClickListener{
			public void onItemClickListener(int position, Long localId);
		}
		
		private class SearchResultHolder{
			public TextView title;
			public TextView date;
			public TextView summary;
		}
	}
