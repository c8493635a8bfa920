/*
 * Shows search results in a list, with header rows separating local news results from web results.
 * On smartphones an inline search box starts searches, through the IME search key or the search
 * icon. The search manager runs them, and a listener for EVENT_SEARCH_COMPLETE rebuilds the list.
 * On other devices the box is hidden, and the term and results come from the arguments or the
 * launching intent's extras, with the view narrowed beside the left navigation. Tapping a local
 * result opens ArticleActivity, and tapping a web result opens its URL in WebViewActivity. A fixed
 * bottom ad is shown when the app enables one.
 */
package com.bravevan.news.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.activities.AdNewsTopActivity;
import com.bravevan.news.activities.ArticleActivity;
import com.bravevan.news.activities.WebViewActivity;
import com.bravevan.news.config.Advert;
import com.bravevan.news.event.Event;
import com.bravevan.news.event.EventListener;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.search.SearchResult;
import com.bravevan.news.view.AdViewContainer;
import com.bravevan.news.view.SearchResultsAdapter;

import java.util.ArrayList;

public class SearchResultsFragment extends Fragment {

	/**
	 * This same list instance is handed to the adapter, so it is cleared and refilled in place and
	 * never replaced. mSearchLocalList holds the identifiers of local results only, in order, and
	 * goes to ArticleActivity.
	 */
	private ArrayList<SearchResult> mSearchResults = new ArrayList<SearchResult>();
	private ArrayList<String> mSearchLocalList = new ArrayList<String>();
	private SearchResultsAdapter mSRAdapter;
	private ListView mListView;
	
	private String mSearchString;
	private EditText mSearchEditText;
	private ImageView mSearchImageView;
	/**
	 * Set true after executeSearch and cleared by the completion listener; while true,
	 * prepareSearch starts no new search.
	 */
	private boolean mSearching = false;
	/**
	 * Kept so that the previous search's listener can be unregistered before a new one is
	 * registered.
	 */
	private EventListener mSearchCompleteListener;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_results_section, container, false); 
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Arguments win over the intent extras; both can be absent, leaving extras null.
		Bundle extras = getArguments();
		if( extras == null )
			extras = getActivity().getIntent().getExtras();
		
		LinearLayout searchLayout = (LinearLayout)getView().findViewById(R.id.search_action_layout_inline);
		if( AdvanceNewsApplication.getInstance().isSmartPhone() ) {
			mSearchEditText = (EditText)getView().findViewById( R.id.search_text_inline);
			mSearchEditText.setText("");
			
			mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {        
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					 // Blank input returns true, consuming the action without a search. After a
					 // search starts, false is returned so the default action handling still runs.
					 if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						 if( mSearchEditText.getText() == null )
							 return false;
						 
						 mSearchString = mSearchEditText.getText().toString();
						 
						// Only space characters are removed, so "   " becomes empty and counts as
						// blank.
						if( mSearchString.replace(" ", "").length() == 0 ){
							mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
							return true;
						}
						
						prepareSearch();
					 }
					 return false;
				}
			});
			
			mSearchImageView = (ImageView)getView().findViewById( R.id.search_action_inline);
			mSearchImageView.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					if( mSearchEditText.getText() == null )
						 return;
					
					mSearchString = mSearchEditText.getText().toString();
					if( mSearchString.replace(" ", "").length() == 0 )
						return;
					
					prepareSearch();
				}
			});
		}
		else{
			searchLayout.setVisibility(View.GONE);
			mSearchString = extras.getString( "SEARCH_TERM" );
		}

		resizeView();
		
		mListView = (ListView) getView().findViewById(R.id.search_results_list);
		mListView.setEmptyView(getView().findViewById(R.id.empty_text));
		
		ArrayList<SearchResult> searchResults = null;
		if( extras == null )
			searchResults = null;
		else
			searchResults = (ArrayList<SearchResult>) extras.getSerializable( "SEARCH_RESULTS" );
		
		// No extras means no search has happened yet, so the keyboard is opened and the empty text
		// is blanked until a search completes.
		if( extras == null ){
			AdNewsTopActivity.openKeyboard(getActivity());
			
			TextView emptyText = (TextView)getView().findViewById(R.id.empty_text);
			emptyText.setText("");
		}
		
		if( searchResults != null )
			prepareSearchResultHeaders( searchResults );
		
		mSRAdapter = new SearchResultsAdapter(getActivity(), 0, mSearchResults);
		mListView.setAdapter(mSRAdapter);
		mSRAdapter.setOnItemClickListener(new SearchResultsAdapter.OnItemClickListener() {
			// position indexes mSearchResults, headers included. For [News header, A, B, web
			// header, W], tapping B gives position 2 and index 1, which is B in mSearchLocalList,
			// because one header precedes the local results.
			@Override
			public void onItemClickListener(int position, Long id) {

				// Make sure there are still results
				if (mSearchResults.size() > 0) {

					// If entryId is available - load article in ArticleActivity
					if (id != null) {
						
						ArticleModel articleModel = ModelHelper
								.getArticleModelForEntryId(id, false);
						Intent intent = new Intent(getActivity(), ArticleActivity.class);
						ModelHelper.addArticleModelExtras(articleModel, intent, ModelHelper.EXTRA_KEY_ARTICLE_USE_SEARCH);
						intent.putExtra(ModelHelper.EXTRA_KEY_ARTICLE_INDEX, position - 1);
						intent.putExtra(ModelHelper.EXTRA_KEY_SEARCH_TERM, mSearchString);
						intent.putExtra("ARTICLE_SEARCH_ARRAY_LIST", mSearchLocalList);
						
						getActivity().startActivityForResult( intent, ArticleActivity.ACTIVITY_PASS_THRU );
					}
					// Otherwise open the result URL in a web view
					else {
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("com.bravevan.news.activities.WebViewActivity.link.url", mSearchResults.get(position).url);
						startActivity(intent);
					}
				}
			}
		});
		
		AdViewContainer fixedAd = (AdViewContainer)getView().findViewById(R.id.bottom_ad);
		// A fixed ad shows the 320x50 placeholder while it requests an ad; otherwise the ad view
		// is hidden.
		if( AdvanceNews.getInstance().isAdFixed() ){
			fixedAd.setPlaceHolder(R.drawable.ad_320x50);
			fixedAd.requestAd();
		}else{
			fixedAd.setVisibility(View.GONE);
		}
	}

	/**
	 * Only on non-phones: the width becomes the screen width minus the left nav width, such as
	 * 1280 - 300 = 980 px. Below 400 px the header text is moved as well.
	 */
	public void resizeView() {
		if (!AdvanceNewsApplication.getInstance().isSmartPhone()) {

			Integer newWidth = AdvanceNews.getInstance().getScreenWidth()
					- (int) getResources().getDimension(R.dimen.index_left_nav_width);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getView()
					.getLayoutParams();
			param.width = newWidth;

			if (newWidth < 400)
				changeHeaderTextLayout();
		}
	}
	
	/**
	 * The progress bar replaces the search icon even when a search is already running. The
	 * keyboard is hidden only when a new search actually starts.
	 */
	public void prepareSearch(){

		ProgressBar pBar = (ProgressBar)getView().findViewById( R.id.search_progress_inline);
		mSearchImageView.setVisibility(View.GONE);
		pBar.setVisibility(View.VISIBLE);
		
		if( !mSearching ){			
			performSearch( mSearchString );
			
			InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}
	
	/**
	 * The header is aligned left and centred vertically, with a 100 dp left margin.
	 */
	public void changeHeaderTextLayout(){

		TextView headerText = (TextView) getView().findViewById(R.id.saved_article_header);
		RelativeLayout.LayoutParams headerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		headerLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headerLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		
		headerLayout.setMargins(convertDipToPixels(100),0,0,0);
		headerText.setLayoutParams(headerLayout);		
	}
	
	
	/**
	 * Converts dp to pixels with the display density; at density 2.0, 100 dp gives 200 px, and the
	 * cast truncates any fraction.
	 */
	public int convertDipToPixels(int dips) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dips, getResources().getDisplayMetrics());
	}
	
	/**
	 * lastEntryId starts at -1. The first result with a localID adds a News header and sets
	 * lastEntryId to that ID. The first result without one adds a "results from" header and sets
	 * lastEntryId to null, which blocks both headers for the rest of the loop. So [L1, L2, W1]
	 * becomes [News, L1, L2, Results-from, W1], while [W1, L1] gets no News header. Headers carry
	 * localID -1. Results with a null title are left out of the list but still enter
	 * mSearchLocalList when they have a localID.
	 */
	private void prepareSearchResultHeaders(ArrayList<SearchResult> searchResults) {
		Long lastEntryId = -1L;
		
		mSearchResults.clear();
		mSearchLocalList.clear();
		
		// Add search result headings
		for (SearchResult searchResult : searchResults) {
			
			if( searchResult.localID != null )
				mSearchLocalList.add(searchResult.identifier);
			
			// Add first heading
			if (lastEntryId != null
					&& lastEntryId < 0L
					&& searchResult.localID != null) {
				SearchResult searchResultHeader = new SearchResult();
				searchResultHeader.localID = -1L;
				searchResultHeader.title = getString(R.string.text_news);
				lastEntryId = searchResult.localID;
				mSearchResults.add(searchResultHeader);
			} 
			// Add web search heading
			if (lastEntryId != null && searchResult.localID == null) {
				lastEntryId = null;
				SearchResult searchResultHeader = new SearchResult();
				searchResultHeader.localID = -1L;
				
				// The site name stays empty when there is no manager, no advert or no advert name,
				// so the header then reads just the "results from" string.
				String siteName = "";
				AdvanceNews endeavourManager = AdvanceNews.getInstance();
				if( endeavourManager != null ){
					Advert advert = endeavourManager.getAdvert();
					if( advert != null && advert.name != null )
						siteName = advert.name;
				}
				searchResultHeader.title = getString(R.string.text_results_from) + siteName;
				mSearchResults.add(searchResultHeader);
			}
			
			// Add search result entry
			if (searchResult.title != null)
				mSearchResults.add(searchResult);
		}
	}

	private void performSearch(String searchString) {
		// On completion the search flag is cleared. The view is updated only if it still exists,
		// and the list scrolls back to the top. The previous search's listener stops listening.
		AdvanceNews.getEventCentre().unregisterEventListener(mSearchCompleteListener);
		mSearchCompleteListener = new EventListener(){
			@Override
			public void handleEvent(Event event) {
				mSearching = false;
				
				if( getView() != null ){
					ProgressBar pBar = (ProgressBar)getView().findViewById( R.id.search_progress_inline);
					pBar.setVisibility(View.GONE);
					mSearchImageView.setVisibility(View.VISIBLE);
					
					TextView emptyText = (TextView)getView().findViewById(R.id.empty_text);
					// The no-results text is set only once a search has finished, so it never
					// shows before the first search.
					emptyText.setText(R.string.no_results);
					
					ArrayList<SearchResult> searchResults = null;
					searchResults = (ArrayList<SearchResult>) event.getSerializableProperty( "SEARCH_RESULTS" );
					// The event's results are rebuilt into the adapter's list before notifying, so
					// headers are added here too.
					prepareSearchResultHeaders(searchResults);
					mSRAdapter.notifyDataSetChanged();
					
					mListView.setSelection(0);	
				}
			}			
		};
		
		AdvanceNews.getEventCentre().registerEventListener( "EVENT_SEARCH_COMPLETE", mSearchCompleteListener );
		AdvanceNews.getInstance().getSearchManager().executeSearch(searchString);	
		
		mSearching = true;
	}
}
