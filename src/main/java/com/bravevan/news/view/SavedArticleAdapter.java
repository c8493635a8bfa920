/*
 * Shows the user's bookmarked articles in a list, newest bookmark first, with optional inline ad
 * rows. getArticleCursor copies the bookmarked rows into an in-memory cursor and inserts an ad row
 * after every mArticlesPerAd articles. getView and newView pick a layout for each row, and
 * bindView fills it, caching one ArticleModel per cursor position in mArticleModels. In edit mode
 * rows can be selected by position: toggleSelectedItem flips and animates a row, bindView dims
 * unselected rows, and deleteArticles un-bookmarks either everything or the selected cached
 * models.
 */
package com.bravevan.news.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Html;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.config.Section;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.util.DateFormatter;
import com.bravevan.news.util.ImageDownloader;

/**
 * This adapter is used to display a list of saved articles.
 *
 */
public class SavedArticleAdapter extends CursorAdapter {
	/**
	 * Value put in the feedType column of inserted ad rows; newView and bindView test for it to
	 * tell ad rows from article rows.
	 */
	private static final int FEED_TYPE_AD = 2;

	protected OnItemClickListener mItemClickListener;
	/**
	 * Articles built in bindView, keyed by cursor position; the keys only hold for the current
	 * cursor, so it is cleared whenever the cursor is replaced.
	 */
	protected SparseArray<ArticleModel> mArticleModels = new SparseArray<ArticleModel>();
	/**
	 * Static, so every instance shares it, and the static getArticleCursor reads it;
	 * getArticleCursor turns it off for all later calls when no ad source rows are found.
	 */
	private static boolean mShowInlineAds = false;
	/**
	 * Number of articles between ad rows; getArticleCursor uses it as a divisor, and
	 * getItemViewType and bindView use it plus one as the ad period.
	 */
	private static Integer mArticlesPerAd = 0;
	private boolean mEditMode = false;
	/**
	 * Edit-mode selection keyed by list position; a position never stored reads as false.
	 */
	private SparseBooleanArray mArticleSelectionList = new SparseBooleanArray();
	private Animation mArticleSelectedAnim = AnimationUtils.loadAnimation(AdvanceNews.getAppContext(), R.anim.article_selected);
	private Animation mArticleNotSelectedAnim = AnimationUtils.loadAnimation(AdvanceNews.getAppContext(), R.anim.article_not_selected);
	/**
	 * Count of positions currently true in mArticleSelectionList, kept in step by
	 * toggleSelectedItem and resetSelectedArticles.
	 */
	private Integer mItemsSelected = 0;
	protected Section mSection;
	protected Context mContext;

	public SavedArticleAdapter(Context context, Cursor c){
		super(context, c, false);
		this.mContext = context;
	}

	public SavedArticleAdapter(Context context, Section section) {
		super(context, getArticleCursor(), false);
		this.mSection = section;
		this.mContext = context;
		if(AdvanceNews.getInstance().getAdvert() != null){
		}
	}

	public SavedArticleAdapter(Context context) {
		this(context, AdvanceNews.getInstance().getCurrentSection());
		if(AdvanceNews.getInstance().getAdvert() != null){
		}
	}

	public void refreshAdapter(){
		// The model cache is keyed by position, so it is cleared before rows of the new cursor are
		// bound under old keys.
		mArticleModels.clear();
		Cursor cursor = getArticleCursor();
		changeCursor(cursor);
		// Selections name old positions and would point at different articles in the new cursor.
		resetSelectedArticles();
	}

	/**
	 * Builds the list's cursor: bookmarked entries ordered by bookmarkedDate, newest first, copied
	 * column by column into a MatrixCursor so ad rows can be placed between them. Every article
	 * value is copied as a string.
	 */
	public static Cursor getArticleCursor(){
		SQLiteDatabase db = AdvanceNews.getInstance().getReadableDatabase();
		Cursor cursor = null;
		Cursor adCursor = null;
		cursor = db.rawQuery("SELECT * FROM AtomEntry WHERE bookmarked=? " +
				"ORDER BY bookmarkedDate DESC", new String[]{"1"});

		if(mShowInlineAds){
			// Up to two entries serve as ad source rows and are used in turn.
			adCursor = db.rawQuery("SELECT * FROM AtomEntry LIMIT 2", null);
		}

		MatrixCursor mCursor = new MatrixCursor(cursor.getColumnNames());
		// With no ad source rows, ads are switched off for this call and all later ones, and
		// getViewTypeCount drops to 1.
		if(mShowInlineAds && !adCursor.moveToFirst()){
			mShowInlineAds = false;
		}

		if(cursor.moveToFirst()){
			long itemCnt = 1;

			do{
				MatrixCursor.RowBuilder row = mCursor.newRow();
				for(String s: cursor.getColumnNames()){
					row.add(cursor.getString(cursor.getColumnIndex(s)));
				}

				// With mArticlesPerAd of 3, itemCnt 3, 6 and 9 each add an ad row, giving article,
				// article, article, ad and so on; the ads land at positions 3, 7 and 11, which
				// matches getItemViewType.
				if(mShowInlineAds && itemCnt % mArticlesPerAd == 0){
					row = mCursor.newRow();

					for(String s : adCursor.getColumnNames()){
						// The ad row keeps the source entry's other columns, but its feedType is
						// overwritten so bindView treats the row as an ad.
						if(s.equals("feedType")){
							row.add(FEED_TYPE_AD);
						}else{
							row.add(adCursor.getString(adCursor.getColumnIndex(s)));
						}
					}

					// Wraps back to the first source row, so with two source rows the ads
					// alternate between them.
					if(!adCursor.moveToNext()){
						adCursor.moveToFirst();
					}
				}

				itemCnt++;
			}while(cursor.moveToNext());
		}
		// Every row is copied, so the query cursors are done with.
		cursor.close();
		if(adCursor != null){
			adCursor.close();
		}

		return mCursor;
	}

	public void setOnItemClickListener(OnItemClickListener clickListener){
		this.mItemClickListener = clickListener;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent){
		View listItem = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);

		// The row's own feedType picks the layout here, while getView picks it by position.
		int viewType = cursor.getInt(cursor.getColumnIndex("feedType"));
		if(viewType != FEED_TYPE_AD){
			listItem = (View)inflater.inflate(R.layout.saved_article_item, parent, false);
			SavedArticleViewHolder holder = new SavedArticleViewHolder();
			holder.articleImage = (AdNewsImageView)listItem.findViewById(R.id.article_poster);
			holder.articleTitle = (TextView)listItem.findViewById(R.id.river_article_title);
			holder.articleByline = (TextView)listItem.findViewById(R.id.river_article_byline);
			holder.articleDate = (TextView)listItem.findViewById(R.id.river_article_date);
			holder.articleImage.setVisibility(View.VISIBLE);
			holder.spinner = (ProgressBar)listItem.findViewById(R.id.image_loader);
			holder.articleImage.setProgressBar(holder.spinner);
			listItem.setTag(holder);
		}else{
			listItem = (View)inflater.inflate(R.layout.river_ad_item, parent, false);
			RiverAdViewHolder holder = new RiverAdViewHolder();
			holder.adViewContainer = (AdViewContainer)listItem.findViewById(R.id.river_ad_webview);
			listItem.setTag(holder);
		}

		// Binds at once, so the new view is filled from the same cursor row.
		bindView(listItem, context, cursor);

		return listItem;
	}

	/*
	 * 	article_poster
		river_article_date
		river_article_title
		river_article_byline
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		// A recycled view is reused only if its tag holds the holder for this position's type;
		// otherwise a fresh view is inflated below.
		if(convertView != null){
			if(getItemViewType(position) == 0){
				if(!(convertView.getTag() instanceof SavedArticleViewHolder)){
					convertView = null;
				}
			}else{
				if(!(convertView.getTag() instanceof RiverAdViewHolder)){
					convertView = null;
				}
			}
		}

		if(convertView == null){
			if(getItemViewType(position) == 0){
				convertView = inflater.inflate(R.layout.saved_article_item, parent, false);
				SavedArticleViewHolder holder = new SavedArticleViewHolder();
				holder.articleImage = (AdNewsImageView)convertView.findViewById(R.id.article_poster);
				holder.articleTitle = (TextView)convertView.findViewById(R.id.river_article_title);
				holder.articleByline = (TextView)convertView.findViewById(R.id.river_article_byline);
				holder.articleDate = (TextView)convertView.findViewById(R.id.river_article_date);
				holder.articleAlt = (TextView)convertView.findViewById(R.id.river_article_alt);
				holder.spinner = (ProgressBar)convertView.findViewById(R.id.image_loader);
				holder.articleImage.setProgressBar(holder.spinner);
				convertView.setTag(holder);
			}else{
				convertView = inflater.inflate(R.layout.river_ad_item, parent, false);
				RiverAdViewHolder holder = new RiverAdViewHolder();
				holder.adViewContainer = (AdViewContainer)convertView.findViewById(R.id.river_ad_webview);
				convertView.setTag(holder);
			}
		}

		// getItem moves the adapter's cursor to the position and returns it, so bindView reads
		// that row.
		bindView(convertView, mContext, (Cursor) getItem(position));

		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.CursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The cursor position keys the model cache and the click callback, and for ad rows it
		// decides the ad slot.
		int index = cursor.getPosition();
		int feedType = cursor.getInt(cursor.getColumnIndex("feedType"));

		if(feedType == FEED_TYPE_AD){
			if(view != null && view.getTag() instanceof RiverAdViewHolder) {
				RiverAdViewHolder holder = (RiverAdViewHolder)view.getTag();
				AdViewContainer container = holder.adViewContainer;
				// Alternates between slots 1 and 2: with mArticlesPerAd 3, ad rows at index 3, 7
				// and 11 give 3/4%2+1 = 1, 7/4%2+1 = 2 and 11/4%2+1 = 1.
				int adPosition = (index / (mArticlesPerAd + 1)) % 2 + 1;
				container.setAdPositionType(adPosition);
				container.requestAd();
			}

		}else{
			ArticleModel articleModel = mArticleModels.get(index);
			// Each position's model is built from the row once and then reused until the cache is
			// cleared.
			if(articleModel == null){
				articleModel = ModelHelper.getArticleModelFromEntryCursor(cursor, false);
				mArticleModels.put(index, articleModel);
			}

			if(view != null){
				SavedArticleViewHolder holder = (SavedArticleViewHolder) view.getTag();
				// A non-empty thumbnail URL shows the downloaded image. Otherwise the image is
				// hidden and the article content, parsed as HTML, is shown in white text in its
				// place.
				if(articleModel.getThumbnailUrl() != null && articleModel.getThumbnailUrl().length() != 0){
					holder.articleAlt.setVisibility(View.GONE);
					loadArticleImage(holder.articleImage, articleModel.getThumbnailUrl());
				}else{
					holder.articleImage.setVisibility(View.GONE);
					holder.articleAlt.setVisibility(View.VISIBLE);
					holder.articleAlt.setTextColor(Color.WHITE);
					holder.articleAlt.setText(Html.fromHtml(articleModel.getContent()));
				}
				holder.articleTitle.setText(articleModel.getTitle());
				holder.articleByline.setText(articleModel.getSource());

				// Without a published date the date text is not set.
				if(articleModel.getPublishedDate() != null){
					holder.articleDate.setText(DateFormatter.formatDate(articleModel.getPublishedDate()));
				}

				setClickListener(view, index, articleModel);

				// In edit mode selected rows are opaque and the others are dimmed to half. Outside
				// edit mode every row is reset to opaque, which also clears dimming left on
				// recycled views.
				if (mEditMode) {
					Boolean state = mArticleSelectionList.get(index);
					if (state) {
						view.setAlpha(1.0f);
					}
					else {
						view.setAlpha(0.5f);
					}
				}
				else {
					view.setAlpha(1.0f);
				}
			}
		}
	}

	/**
	 * Registers and adds an onclick listener for the view.
	 * @param view the view that was clicked.
	 * @param index the index of the view in the listview.
	 * @param articleModel the ArticleModel attached to the View.
	 */
	private void setClickListener(View view, final int index, final ArticleModel articleModel){
		// The listener is replaced on every bind, so it carries the index and model of the row
		// last bound to this view.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(SavedArticleAdapter.this.mItemClickListener != null){
					SavedArticleAdapter.this.mItemClickListener.onItemClickListener(index, view, articleModel);
				}
			}
		});
	}

	public void loadArticleImage(AdNewsImageView articleImage, final String imageUrl){
		articleImage.setVisibility(View.INVISIBLE);
		ImageDownloader imageDownloader = AdvanceNews.getInstance().getImageDownloader();
		imageDownloader.download(articleImage, imageUrl);
	}

	/**
	 * Only flips the flag; selections are kept, and rows change their look on their next bind.
	 */
	public void toggleEditMode() {
		if (mEditMode) {
			mEditMode = false;
		}
		else {
			mEditMode = true;
		}
	}

	public boolean getEditMode() {
		return mEditMode;
	}

	/**
	 * Flips the selection at the position, where an unset position counts as unselected, updates
	 * the count and animates the row. The alpha set when the animation ends, 1.0 for selected and
	 * 0.5 for not, matches what bindView uses.
	 */
	public void toggleSelectedItem(int position, final View view) {
		Boolean state = mArticleSelectionList.get(position);
		state = !state;
		mArticleSelectionList.put(position, state);
		if (state) {
			mItemsSelected++;
			// The two Animation objects are shared, so each call replaces the listener, and the
			// end callback targets the view toggled most recently.
			mArticleSelectedAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a) {}
				public void onAnimationRepeat(Animation a) {}
				public void onAnimationEnd(Animation a) {
					view.setAlpha(1.0f);
				}
			});
			view.startAnimation(mArticleSelectedAnim);
		}
		else {
			mItemsSelected--;
			mArticleNotSelectedAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a) {}
				public void onAnimationRepeat(Animation a) {}
				public void onAnimationEnd(Animation a) {
					view.setAlpha(0.5f);
				}
			});
			view.startAnimation(mArticleNotSelectedAnim);
		}
	}

	/**
	 * With deleteAll, every bookmark is cleared in the database and the list is rebuilt with both
	 * caches reset. Otherwise each selected position's cached model is marked not bookmarked and
	 * removed from the cache; the cursor and the selection state are not changed here.
	 */
	public void deleteArticles(boolean deleteAll) {
		if (deleteAll) {
			SQLiteDatabase db = AdvanceNews.getInstance().getWritableDatabase();
			ContentValues updatedValues = new ContentValues();
			updatedValues.put("bookmarked", "0");
			db.update("AtomEntry", updatedValues, "bookmarked=?", new String[]{"1"});
			mArticleModels.clear();
			resetSelectedArticles();
			Cursor cursor = getArticleCursor();
			changeCursor(cursor);
		}
		else {
			for (int loop = 0; loop < mArticleSelectionList.size(); loop++) {
				if (mArticleSelectionList.valueAt(loop) == true) {
					int position = mArticleSelectionList.keyAt(loop);
					ArticleModel model = mArticleModels.get(position);
					model.setBookmarked(false);
					mArticleModels.delete(position);
				}
			}
		}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Call this whenever positions change meaning, since both values describe positions in the
	 * current cursor.
	 */
	public void resetSelectedArticles() {
		mArticleSelectionList.clear();
		mItemsSelected = 0;
	}

	public Boolean anySelected() {
		return mItemsSelected != 0;
	}

	@Override
	public int getItemViewType(int position) {
		int itemViewType = 0;

		if(mShowInlineAds){
			Cursor cursor = (Cursor)getItem(position);
			if(cursor == null){
				// A null row is excluded from view recycling.
				itemViewType = AdapterView.ITEM_VIEW_TYPE_IGNORE;
			}else{
				// With ads on, every (mArticlesPerAd + 1)th position is an ad; with mArticlesPerAd
				// 3, positions 3, 7 and 11 get type 1.
				if((position + 1) % (mArticlesPerAd + 1) == 0){
					itemViewType = 1;
				}
			}
		}

		return itemViewType;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the types getItemViewType returns: only 0, or 0 and 1 when ads are on.
		return mShowInlineAds ? 2 : 1;
	}

	/**
	 * Interface called when a River Article view is clicked.
	 *
	 */
	public interface OnItemClickListener{
		/**
		 * Receives the row's cursor position, the bound row view and its cached model.
		 */
		public void onItemClickListener(int position, View view, ArticleModel articleModel);
	}

	/**
	 * A ViewHolder class for the views of a saved article row.
	 *
	 */
	private class SavedArticleViewHolder{
		public AdNewsImageView articleImage;
		public TextView articleTitle;
		public TextView articleByline;
		public TextView articleDate;
		public TextView articleAlt;
		public ProgressBar spinner;
	}

	/**
	 * A ViewHolder class for the ad container of an inline ad row.
	 *
	 */
	private class RiverAdViewHolder{
		public AdViewContainer adViewContainer;
	}

}
