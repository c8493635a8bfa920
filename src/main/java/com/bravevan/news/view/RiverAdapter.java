/*
 * Builds and displays a scrolling list of news articles from the local AtomEntry table, with ad
 * rows mixed in. getCursor copies a section's or sub-section's articles into an in-memory
 * MatrixCursor and inserts an ad row after every mArticlesPerAd articles when inline ads are on.
 * prepareAdvertConfiguration first sets the two static ad settings that getCursor, getItemViewType
 * and getViewTypeCount all read. resetArticleModel swaps in a newly built cursor. getView picks or
 * recycles a layout for each view type and bindView fills it, caching ArticleModel objects by row
 * position and choosing image, text, placeholder or video display from big-photo mode, thumbnail
 * presence and online state. Video rows are tracked through weak references keyed by position, so
 * starting one video can stop the others or hand playback to VideoViewActivity.
 */
package com.bravevan.news.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.activities.IndexActivity;
import com.bravevan.news.activities.VideoViewActivity;
import com.bravevan.news.config.Advert;
import com.bravevan.news.config.Feed;
import com.bravevan.news.config.Section;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.util.ImageDownloader;

import java.lang.ref.WeakReference;

/**
 * The ad settings are static and shared by every instance, so a getCursor call for one section
 * changes how every adapter places and counts ad rows.
 */
public class RiverAdapter extends CursorAdapter
{
    /**
     * Interface for listening to events from users interacting with items in this adapter
     */
    public interface OnItemClickListener
    {
        /**
         * Receives the row's cursor position, which counts ad rows too, and its cached model;
         * called from a row click only while a listener is set.
         */
        void onItemClickListener(int position, ArticleModel model);
    }
    /**
     * Written into the feedType column of inserted ad rows; newView and bindView compare against
     * it to tell ad rows from articles.
     */
    private static final int   FEED_TYPE_AD = 2;
    protected Context            mContext;
    protected Section            mSection;

    /**
     * Weak references to video views keyed by row position, so views of discarded rows can still
     * be collected; entries are added in initializeVideoView.
     */
    protected SparseArray<WeakReference<AdvanceNewsVideoView>> videoReferenceMap = new SparseArray<WeakReference<AdvanceNewsVideoView>>();
    /**
     * Article models keyed by cursor position, built lazily in bindView so that repeated binds
     * reuse the same object and its read state; positions only match the current cursor, hence the
     * clear in resetArticleModel.
     */
    protected SparseArray<ArticleModel>                        mArticleModels     = new SparseArray<ArticleModel>();

    /**
     * Number of articles between inline ads; getCursor, getItemViewType, bindView and
     * getNonAdvertArticleCount use mArticlesPerAd + 1 as the length of one article-plus-ad group.
     */
    private static  Integer mArticlesPerAd = 3;

    /**
     * Static switch read by getCursor, getItemViewType and getViewTypeCount;
     * prepareAdvertConfiguration sets it, and getCursor clears it when AtomEntry has no row to
     * copy into ad rows.
     */
    private static boolean       mShowInlineAds             = true;
    // Listener notified when an item is clicked
    protected OnItemClickListener mItemClickListener;
    /**
     * Row position of the video most recently reported as started; stopActiveVideo looks this key
     * up in videoReferenceMap.
     */
    private   int                 mActiveVideo;
    /**
     * Set from resetArticleModel's isFeedReload argument and only read back through
     * isAwaitingFeedRefresh.
     */
    private   boolean             mAwaitingFeedRefresh      = false;
    /**
     * One-shot flag: when set, the next ad row bound skips its ad request and clears the flag.
     */
    private   boolean             mIgnoreAdRequest          = false;

    public RiverAdapter(Context context,
                        Cursor cursor)
    {
        // With autoRequery false the cursor is not re-run on content changes; new data only
        // arrives through changeCursor.
        super(context, cursor, false);
        mContext = context;
    }

    public RiverAdapter(Context context, Section section)
    {
        // Builds the first cursor for the section's selected sub-section; with a null section the
        // adapter starts with no cursor.
        super(context, RiverAdapter.getCursor(section,context,null,null), false);
        mSection = section;
        mContext = context;
    }

    public RiverAdapter(Context context)
    {
        // Uses whichever section the app currently has selected.
        this(context, AdvanceNews.getInstance().getCurrentSection());
    }

    /**
     * Loads all pages again for the given section, optionally limited to one sub-section. Cached
     * models are cleared first because they are keyed by positions in the old cursor; changeCursor
     * closes that old cursor.
     */
    public void resetArticleModel(Section  section,
                                  String   filterBySubSection,
                                  boolean  isFeedReload){
    	mAwaitingFeedRefresh=isFeedReload;
        this.mArticleModels.clear();
        this.mSection=section;
        Cursor cursor = RiverAdapter.getCursor(mSection, filterBySubSection, mContext, null,null);
        this.changeCursor(cursor);
        this.notifyDataSetChanged();
    }

    public boolean isAwaitingFeedRefresh(){
    	return mAwaitingFeedRefresh;
    }

    /**
     * Changes ad spacing for every adapter; cursors built earlier keep their ad rows, but
     * getItemViewType reads the new value at once.
     */
    public static void setArticlesPerAd(int value){mArticlesPerAd=value;}

    private static Cursor getCursor(Section section, Context context,Integer position,Feed feed)
    {
        // Filters by the section's selectedSubSection (null meaning the whole section) and loads
        // no specific page; a null section returns null without touching the database.
        return section !=null ? RiverAdapter.getCursor(section,section.selectedSubSection, context,position,null): null;
    }

    /**
     * Builds a cursor holding the section's articles with inline ads placed between them.
     * @param section The section to load
     * @param filterBySubSection The sub section to filter by, or null for the whole section
     * @param context The calling context
     * @param position The starting item count used to place inline ads, defaults to 1
     * @param page The page to load, or null to load all pages
     * @return The combined cursor, or null when the section has no feeds
     */

    public static Cursor getCursor(Section section,String filterBySubSection,
    		                                        Context context,
                                                Integer position,Integer page)
    {
        long start = System.currentTimeMillis();
        // A start of 1 places the first ad after mArticlesPerAd articles; a caller can pass a
        // larger running count so that spacing continues from earlier rows.
        if(position==null){
            position = 1;
        }
        Cursor cursor=null;
        // Refreshes the static ad settings before they are read below.
        prepareAdvertConfiguration();
        SQLiteDatabase db = AdvanceNews.getInstance().getReadableDatabase();
        // With no feeds the index list is shown instead and the cursor stays null; this cast
        // requires context to be an IndexActivity.
        if (section.feeds.size() == 0)
        {
            ((IndexActivity)context).showIndexListView();
        }
        else
        {
            Cursor feedCursor = null;
            // A null filter queries the whole section; otherwise only rows of that sub-section are
            // returned.
            if(filterBySubSection==null){
                feedCursor = RiverAdapter.getSectionQueryForCursor(db, section, page);
            }else{
                feedCursor = RiverAdapter.getSubSectionQueryForCursor(db, section, filterBySubSection, page);
            }
            Cursor adCursor = null;
            if (mShowInlineAds)
            {
                // Up to two AtomEntry rows serve as sources for ad rows; their columns line up
                // with the feed cursor's because both queries select every column of the same
                // table.
                adCursor = db.rawQuery("SELECT * FROM AtomEntry LIMIT 2",null);
            }
            // Rows are copied into an in-memory cursor so that ad rows can be interleaved with
            // article rows.
            cursor = new MatrixCursor(feedCursor.getColumnNames());

            if (RiverAdapter.mShowInlineAds)
            {
                // If the table has no rows there is nothing to copy into ad rows, so inline ads
                // are switched off for all adapters until prepareAdvertConfiguration turns them on
                // again.
                mShowInlineAds = adCursor.moveToFirst();
            }
            long itemCnt = 0;
            if (feedCursor.moveToFirst())
            {
                // Counting starts at position, not zero, and the check below fires after each
                // article whose count is a multiple of mArticlesPerAd.
                itemCnt = position;
                do
                {
                    MatrixCursor.RowBuilder artEntry =
                            ((MatrixCursor)cursor).newRow();
                    for (String columnName : feedCursor.getColumnNames())
                    {
                        // Every column value is copied as a string.
                        artEntry.add(feedCursor.getString(feedCursor.getColumnIndex(columnName)));
                    }
                    // With mArticlesPerAd 3 and position 1, articles counted 1 to 3 become rows 0
                    // to 2, an ad follows as row 3, counts 4 to 6 fill rows 4 to 6, and the next
                    // ad is row 7. Ads therefore sit where (row + 1) % 4 == 0, the same test
                    // getItemViewType uses.
                    if (mShowInlineAds && itemCnt % RiverAdapter.mArticlesPerAd == 0)
                    {
                        MatrixCursor.RowBuilder artEnt = ((MatrixCursor)cursor).newRow();
                        for (String columnName : adCursor.getColumnNames())
                        {
                            // The ad row's feedType becomes FEED_TYPE_AD; every other column is
                            // taken from the current ad source row.
                            if (columnName.equals("feedType"))
                            artEnt.add(FEED_TYPE_AD);
                            else
                            artEnt.add(adCursor.getString(adCursor.getColumnIndex(columnName)));
                        }
                        // Wraps back to the first source row when they run out, so the source rows
                        // take turns down the list.
                        if (!adCursor.moveToNext())
                        {
                            adCursor.moveToFirst();
                        }
                    }
                    ++itemCnt;
                } while (feedCursor.moveToNext());
            }
            // Every row is copied, so the query cursors are done with.
            feedCursor.close();
            if (adCursor != null) {
                adCursor.close();
            }
            long end = System.currentTimeMillis();
            Log.d("TIMING", "Load river in: " + (end - start) + "ms");
        }
        return cursor;
    }

    /**
     * Returns the section and region's articles newest first, leaving out rows with no
     * indexInFeed, rows still processing and featured rows; GROUP BY identifier keeps one row per
     * identifier. When page is set, only that page's rows are returned. All values are bound as
     * query arguments.
     */
    protected static Cursor getSectionQueryForCursor(SQLiteDatabase db,Section section, Integer page){
        // Find all articles matching the sectionIdentifier and regionIdentifier for this section
        Cursor cursor=null;
        if(page==null) {
            cursor = db.rawQuery("SELECT * FROM AtomEntry WHERE sectionIdentifier=? AND regionIdentifier=? "
                            + "AND indexInFeed IS NOT NULL AND processing = '0' AND isFeatured = '0' "
                            + "GROUP BY identifier ORDER BY publishedDate DESC",
                    new String[]{ section.sectionName, section.regionName });
        }else{
                cursor = db.rawQuery("SELECT * FROM AtomEntry WHERE sectionIdentifier=? AND regionIdentifier=? "
                                + "AND indexInFeed IS NOT NULL AND processing = '0' AND isFeatured = '0' AND page=? "
                                + "GROUP BY identifier ORDER BY publishedDate DESC",
                        new String[]{ section.sectionName, section.regionName, page.toString() });
         }
        return cursor;
    }

    /**
     * Same filters and ordering as getSectionQueryForCursor, narrowed further to one
     * subSectionIdentifier.
     */
    protected static Cursor getSubSectionQueryForCursor(SQLiteDatabase db, Section section, String filterBySubSection,Integer page){
    	Cursor cursor=null;
    	if(page==null){
    		cursor = db.rawQuery("SELECT * FROM AtomEntry WHERE sectionIdentifier=? AND regionIdentifier=? "
                    + "AND subSectionIdentifier=? AND indexInFeed IS NOT NULL AND processing = '0' AND isFeatured = '0' "
                    + "GROUP BY identifier ORDER BY publishedDate DESC",
            new String[]{ section.sectionName, section.regionName, filterBySubSection });
    	}else{
    		cursor = db.rawQuery("SELECT * FROM AtomEntry WHERE sectionIdentifier=? AND regionIdentifier=? "
                    + "AND subSectionIdentifier=? AND indexInFeed IS NOT NULL AND processing = '0' AND isFeatured = '0' AND page=? "
                    + "GROUP BY identifier ORDER BY publishedDate DESC",
            new String[]{ section.sectionName, section.regionName, filterBySubSection,page.toString() });
    	}
        return cursor;
    }

    /**
     * A configuration that is not fixed turns inline ads on, spaced by its tile count; a fixed one
     * turns them off and sets the spacing to 0, which getNonAdvertArticleCount reads as no ad
     * rows.
     */
    public static void prepareAdvertConfiguration(){
        Advert adConfiguration = AdvanceNews.getInstance().getAdvert();
        if (!adConfiguration.isAdFixed())
        {
            RiverAdapter.setArticlesPerAd(adConfiguration.getInlineAdTile());
            RiverAdapter.mShowInlineAds = true;
        }
        else
        {
            RiverAdapter.setArticlesPerAd(0);
            RiverAdapter.mShowInlineAds = false;
        }
    }

    /**
     * Add a listener to be notified of events from this adapter.
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        // Only one listener is held; click handlers read this field at click time, so rows bound
        // earlier also report to a newly set listener.
        this.mItemClickListener = listener;
    }

    /**
     * Inflates the article or ad layout according to the row's feedType, tags it with a matching
     * holder, then binds it straight away.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View result = null;
        LayoutInflater layoutInflateService = LayoutInflater.from(mContext);
        if (cursor.getInt(cursor.getColumnIndex("feedType")) != RiverAdapter.FEED_TYPE_AD)
        {
            result = layoutInflateService.inflate(R.layout.river_item, parent, false);
            RiverViewHolder viewHolder = new RiverViewHolder();
            viewHolder.articleImage = (AdNewsImageView)result.findViewById(R.id.article_poster);
            viewHolder.videoView = (AdvanceNewsVideoView)result.findViewById(R.id.advance_news_video_view);
            viewHolder.articleTitle = (AdNewsTextView)result.findViewById(R.id.river_article_title);
            viewHolder.articleDate = (AdNewsTextView)result.findViewById(R.id.river_article_date);
            viewHolder.spinner = (ProgressBar)result.findViewById(R.id.image_loader);
            viewHolder.videoView.setVisibility(View.GONE);
            viewHolder.articleImage.setVisibility(View.VISIBLE);
            viewHolder.articleImage.setProgressBar(viewHolder.spinner);
            result.setTag(viewHolder);
        }
        else
        {
            result = layoutInflateService.inflate(R.layout.river_ad_item, parent, false);
            RiverAdViewHolder viewHolder = new RiverAdViewHolder();
            viewHolder.adViewContainer = (AdViewContainer)result.findViewById(R.id.river_ad_webview);
            result.setTag(viewHolder);
        }
        this.bindView(result, context, cursor);
        return result;
    }

    /**
     * Replaces CursorAdapter's view creation: the layout is chosen from getItemViewType rather
     * than from feedType, and a recycled view is reused only when its tag holds the holder for
     * that type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflateService = LayoutInflater.from(mContext);
        // A recycled view holding the other type's holder is dropped, so an article is never bound
        // into an ad layout or the reverse.
        if(convertView!=null){
            // Any type other than 0 is handled as an ad row here.
            if(getItemViewType(position)==0)
                {
                if(!(convertView.getTag() instanceof RiverViewHolder)) {
                    convertView=null;
                    }
                }
            else if(!(convertView.getTag() instanceof RiverAdViewHolder)  )
                {
                convertView=null;
                }
        }

        if (convertView == null)
        {
            if(getItemViewType(position)==0)
            {
                convertView = layoutInflateService.inflate(R.layout.river_item, parent, false);
                RiverViewHolder articleViewHolder = new RiverViewHolder();
                articleViewHolder.articleImage = (AdNewsImageView)convertView.findViewById(R.id.article_poster);
                articleViewHolder.videoView = (AdvanceNewsVideoView)convertView.findViewById(R.id.advance_news_video_view);
                articleViewHolder.articleTitle = (AdNewsTextView)convertView.findViewById(R.id.river_article_title);
                articleViewHolder.articleDate = (AdNewsTextView)convertView.findViewById(R.id.river_article_date);
                articleViewHolder.articleAlt = (TextView)convertView.findViewById(R.id.river_article_alt);
                articleViewHolder.spinner = (ProgressBar)convertView.findViewById(R.id.image_loader);
                articleViewHolder.videoView.setVisibility(View.GONE);
                articleViewHolder.articleImage.setVisibility(View.VISIBLE);
                articleViewHolder.articleImage.setProgressBar(articleViewHolder.spinner);
                convertView.setTag(articleViewHolder);
            }
            else
            {
                convertView = layoutInflateService.inflate(R.layout.river_ad_item, parent, false);
                RiverAdViewHolder viewHolder = new RiverAdViewHolder();
                viewHolder.adViewContainer = (AdViewContainer)convertView.findViewById(R.id.river_ad_webview);
                convertView.setTag(viewHolder);
            }
        }
        // getItem moves the adapter's cursor to position before returning it, so bindView reads
        // that row and uses position as its index.
        this.bindView(convertView, mContext, (Cursor)getItem(position));
        return convertView;
    }

    /**
     * Fills a row from the cursor's current row, using the cursor position as the key for cached
     * models, video references, click callbacks and ad placement type. Article rows go through
     * layout mode, media, offline fallbacks, text and click handling in that order; ad rows only
     * get a position type and an ad request.
     */
    @Override
    public void bindView(final View convertView, Context context, Cursor cursor)
    {
        int index =0;


        index = cursor.getPosition();
        if (cursor.getInt(cursor.getColumnIndex("feedType")) != RiverAdapter.FEED_TYPE_AD)
        {
        	// Reuses the cached model for this position, so read state set through markRead
        	// survives rebinding.
        	ArticleModel articleModel = mArticleModels.get(index);
        	if (articleModel == null) {
                articleModel = ModelHelper.getArticleModelFromEntryCursor(cursor, false);
                
                mArticleModels.put(index, articleModel);
            }
        	
        	final boolean isBigPhotoModeEnabled = AdvanceNews.getInstance().isBigPhoto();
            RelativeLayout riverMediaContainer = null;
            
            if(convertView!=null)
            {
	            // A recycled row may be laid out for the other photo mode, so orientation and
	            // media size change only when they don't match: big mode stacks full-width media
	            // above the text, and small mode puts a square thumbnail beside it.
	            if (isBigPhotoModeEnabled) {
	            	 if (((LinearLayout) convertView.findViewById(R.id.river_row)).getOrientation() == LinearLayout.HORIZONTAL) {
	            		  riverMediaContainer = (RelativeLayout) convertView.findViewById(R.id.river_media_container);
	                      ViewGroup.LayoutParams layoutParams = riverMediaContainer.getLayoutParams();
	                      ((LinearLayout) convertView.findViewById(R.id.river_row)).setOrientation(LinearLayout.VERTICAL);
	                      layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.river_media_item_height);
	                      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                  riverMediaContainer.setLayoutParams(layoutParams);
                  }
              } else {
                  if (((LinearLayout) convertView.findViewById(R.id.river_row)).getOrientation() == LinearLayout.VERTICAL) {
                	  riverMediaContainer = (RelativeLayout) convertView.findViewById(R.id.river_media_container);
                      ViewGroup.LayoutParams layoutParams = riverMediaContainer.getLayoutParams();
                      ((LinearLayout) convertView.findViewById(R.id.river_row)).setOrientation(LinearLayout.HORIZONTAL);
                      layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.river_media_small_item_height_width);
                      layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.river_media_small_item_height_width);
                      riverMediaContainer.setLayoutParams(layoutParams);
                  }
              }
            final ArticleModel model = articleModel;
            final RiverViewHolder viewHolder = (RiverViewHolder)convertView.getTag();
            // Looked up again because riverMediaContainer is only assigned above when the layout
            // was switched.
            riverMediaContainer = (RelativeLayout) convertView.findViewById(R.id.river_media_container);
            riverMediaContainer.setVisibility(View.VISIBLE);
            // Each bind starts from a neutral state, with the image hidden and the alternate text
            // gone; the branches below reveal whatever applies.
            viewHolder.articleImage.setVisibility(View.INVISIBLE);
            viewHolder.articleAlt.setVisibility(View.GONE);
            if (model.isVideo())
            {
                viewHolder.videoView.setVisibility(View.VISIBLE);
                initializeVideoView(viewHolder, index, model);
            }
            else
            {
                // A recycled row may still be playing its previous article's video, so it is
                // stopped before being hidden.
                viewHolder.videoView.stopVideo();
                viewHolder.videoView.setVisibility(View.GONE);
                if (model.getThumbnailUrl() != null)
                {
                    // article has thumbnail image url
                    // load the thumbnail image
                    loadArticleImage(viewHolder.articleImage, model.getThumbnailUrl());
                }
                else
                {
                    // article has no thumbnail image url

                    if (isBigPhotoModeEnabled) {

                        // handle the case where the user wants to use black and white placeholders for missing
                        // images in big image mode.
                        if (model.showTextInImage()) {

                            // article shows its text in place of an image
                            String title = Html.fromHtml(model.getContent()).toString();
                            viewHolder.articleAlt.setVisibility(View.VISIBLE);
                            viewHolder.articleAlt.setTextColor(Color.WHITE);
                            // Caps the plain-text content at 250 characters; a 400-character body
                            // shows its first 250.
                            viewHolder.articleAlt.setText(title.length()>250 ? title.substring(0,250) : title);

                        } else {

                            // article shows a placeholder image
                            viewHolder.articleImage.setVisibility(View.VISIBLE);
                            viewHolder.articleImage.setImageResource(R.drawable.no_image_placeholder);

                        }
                    } else {

                        // handle the small image mode case.  In this case the article title/date start up in the place of the thumbnail (if it doesn't exist)
                        // We are only showing the more complicated placeholders in big picture mode...
                        viewHolder.articleImage.setVisibility(View.GONE);
                        viewHolder.articleAlt.setVisibility(View.GONE);

                        // remove the media container (we don't need the blank space)
                        riverMediaContainer.setVisibility(View.GONE);
                    }
                }
            }
            // When offline the choices above are revisited. A thumbnail missing from the image
            // cache can't be fetched, so the text, placeholder or collapsed-media fallback is
            // applied. A cached one shows the video poster or the image view.
            if (!AdvanceNews.getInstance().getOnlineState())
            {
                if (!ImageDownloader.isImageOnCache(model.getThumbnailUrl()))
                {
                    String title = Html.fromHtml(model.getContent()).toString();
                    if (isBigPhotoModeEnabled) {
                        // handle the case where the user wants to use black and white placeholders for missing images in
                        // big image mode.  We expressly don't want to create placeholders for offline, small image mode users.
                        if (model.showTextInImage()) {
                            viewHolder.articleAlt.setVisibility(View.VISIBLE);
                            viewHolder.articleAlt.setTextColor(Color.WHITE);
                            viewHolder.articleAlt.setText(title.length()>250 ? title.substring(0,250) : title);
                        } else {
                            viewHolder.articleAlt.setVisibility(View.GONE);
                            viewHolder.articleImage.setVisibility(View.VISIBLE);
                            viewHolder.articleImage.setImageResource(R.drawable.no_image_placeholder);
                        }
                    } else {
                        // in small image mode
                        viewHolder.articleImage.setVisibility(View.GONE);
                        viewHolder.articleAlt.setVisibility(View.GONE);
                        riverMediaContainer.setVisibility(View.GONE);
                    }
                }
                else if (model.isVideo())
                {
                    // Show the video poster for videos
                     viewHolder.videoView.showVideoPoster();
                }
                else
                {
                    viewHolder.articleImage.setVisibility(View.VISIBLE);
                }
            }
            viewHolder.articleTitle.setText(Html.fromHtml(model.getTitle()));
            viewHolder.articleDate.setText(model.getPublishedTimeAgo());

            // Rows are clickable unless they are videos in big photo mode; an article in big mode,
            // or any row in small mode, gets the handler.
            setClickListener(convertView, index, model, (isBigPhotoModeEnabled && !model.isVideo()) || !isBigPhotoModeEnabled);

            // Read state is shown through the text alpha, set from model.isRead().
            viewHolder.articleTitle.setTextAlpha(model.isRead());
            viewHolder.articleDate.setTextAlpha(model.isRead());
        }
        }
        else
        {
        	if(convertView!=null){

        	
            RiverAdViewHolder viewHolder = (RiverAdViewHolder)convertView.getTag();
            AdViewContainer adViewContainer= viewHolder.adViewContainer;
            // Alternate the ad position type between 1 and 2 for successive ads
            int adType = (((index / (mArticlesPerAd+1)) % 2) + 1);
            // With mArticlesPerAd 3, ads at rows 3, 7 and 11 give 3/4 = 0, 7/4 = 1 and 11/4 = 2,
            // so types 1, 2 and 1.
            adViewContainer.setAdPositionType(adType);
            // When the flag is set, no placeholder or request is issued for this one bind, and the
            // flag resets so later binds request again.
            if (!this.mIgnoreAdRequest)
            {
                Log.d("Requesting River Ad","AD REQUEST");
                adViewContainer.showAdPlaceHolder();
                adViewContainer.requestAd();
            }
            else
            {
                this.mIgnoreAdRequest = false;
            }
        }
        }
    }

    /**
     * Derives the type from position alone, matching the layout getCursor builds: with
     * mArticlesPerAd 3, rows 3, 7 and 11 are type 1 (ad) and the rest are type 0. Returns -1,
     * Android's value for views the list should not recycle, when the adapter has no item there.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (mShowInlineAds)
        {
            Cursor cursor = (Cursor)getItem(position);
            if (cursor == null)
            {
                // No item available at this position
                return -1;
            }
            if ((position+1) % (mArticlesPerAd+1) == 0)
            {
                // Ad return type == 1
                return 1;
            }
            else
            {
                // Normal item has return type == 0
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }

    /**
     * Every type returned by getItemViewType other than -1 must stay below this count; with ads
     * off only type 0 is used.
     */
    @Override
    public int getViewTypeCount()
    {
        // When showing inline ads, there are two view types, otherwise there is only one view type
        return (mShowInlineAds)?2:1;
    }

    /**
     * Initializes the video view of an item and listens for its playback events.
     * @param holder The viewHolder containing the articles data
     * @param index The index of the current video
     * @param model The article model
     */
    public void initializeVideoView(final RiverViewHolder holder, final int index, final ArticleModel model)
    {
        // The view is registered under its row position so stopPreviousVideo and stopActiveVideo
        // can find it; rebinding a position replaces the earlier reference.
        final AdvanceNewsVideoView videoView = holder.videoView;
        videoView.initializeView(model, AdvanceNews.getInstance().isBigPhoto());
        videoReferenceMap.put(index, new WeakReference<AdvanceNewsVideoView>(videoView));
        videoView.setOnAdNewsVideoListener(new AdvanceNewsVideoView.OnAdNewsVideoListener()
        {
            @Override
            public void notifyVideoStarts()
            {
                // In small photo mode the inline start is short: after 500 ms on the calling
                // thread's looper the video is stopped and playback moves to VideoViewActivity. In
                // big photo mode it keeps playing inline and every other tracked video is stopped.
                mActiveVideo = index;
                if (!AdvanceNews.getInstance().isBigPhoto()) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                         public void run(){
                            stopActiveVideo();
                            openPresentationView(true);
                       }}, 500);
                } else {
                    stopPreviousVideo(index);
                }
                markRead(holder, model);
            }
            @Override
            public void openPresentationView(boolean showImmediately)
            {
                markRead(holder, model);
                Intent showArticlePresentationIntent = new Intent(mContext, VideoViewActivity.class);
                // Required for starting an activity from a Context that is not an Activity.
                showArticlePresentationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ModelHelper.addArticleModelExtras(model,
                                                  showArticlePresentationIntent,
                                                  ModelHelper.EXTRA_KEY_ARTICLE_USE_FEED);
                mContext.startActivity(showArticlePresentationIntent);
            }
        });
    }

    /**
     * Updates the article title and date appearance when tagged as read
     * @param holder Holder containing the articles data
     * @param model The read article
     */
    public void markRead(RiverViewHolder holder, ArticleModel model)
    {
        // Marks the model and updates the row's text alpha at once, instead of waiting for the
        // next bind.
        model.markRead();
        holder.articleTitle.setTextAlpha(model.isRead());
        holder.articleDate.setTextAlpha(model.isRead());
    }

    /**
     * To be invoked whenever a video starts to ensure that only one video is playing at a time.
     * @param keep The index of the item currently active
     */
    public void stopPreviousVideo(int keep)
    {
        // Referents may already have been collected, hence the null check; the video at every
        // position except keep is stopped.
        for (int i=0; i<videoReferenceMap.size(); i++)
        {
            int key = videoReferenceMap.keyAt(i);
            if (key != keep)
            {
                WeakReference<AdvanceNewsVideoView> videoItemRef = videoReferenceMap.get(key);
                AdvanceNewsVideoView videoItem = videoItemRef.get();
                if (videoItem != null)
                {
                    videoItem.stopVideo();
                }
            }
        }
    }

    /**
     * Stops the currently active video (if any).
     */
    public void stopActiveVideo()
    {
        // Acts only on the entry whose key equals mActiveVideo, also telling it to dismiss its
        // small-mode play view.
        for (int i=0; i<videoReferenceMap.size(); i++)
        {
            int key = videoReferenceMap.keyAt(i);
            if (key == mActiveVideo)
            {
                WeakReference<AdvanceNewsVideoView> videoItemRef = videoReferenceMap.get(key);
                AdvanceNewsVideoView videoItem = videoItemRef.get();
                if (videoItem != null)
                {
                    videoItem.stopVideo();
                    videoItem.dismissPlayViewInSmallPhotoMode();
                }
            }
        }
    }

    /**
     * Sets a listener for a view if it is clickable
     * @param view The view to tag with a click listener
     * @param index The position of the view
     * @param model The record to send with the view
     * @param isClickable If it is allowed to open the article for reading
     */
    private void setClickListener(View view, final int index, final ArticleModel model, final boolean isClickable){
        // When not clickable, any listener left from a recycled row's earlier article is removed.
        if (isClickable)
        {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                        {
                            if (mItemClickListener != null)
                            {
                                mItemClickListener.onItemClickListener(index, model);
                            }
                        }
            });
        }
        else
        {
            view.setOnClickListener(null);
        }
    }

    /**
     * Loads the image using the given URI
     * @param imageView The imageview to fit the bitmap to
     * @param uri The location of the image
     */
    public void loadArticleImage(ImageView imageView, final String uri)
    {
        // Hands the work to the app-wide ImageDownloader, which fills imageView from the given
        // URI.
        ImageDownloader imageDownloader = AdvanceNews.getInstance().getImageDownloader();
        imageDownloader.download(imageView, uri);
    }

    public AdvanceNewsVideoView getVideoItem(int index){
        // Returns the tracked video view at that position, or null once it has been garbage
        // collected.
        return videoReferenceMap.get(index).get();
    }

    public void setIgnoreAdRequest()
    {
        this.mIgnoreAdRequest = true;
    }

    public int getArticlesPerAd(){
        return RiverAdapter.mArticlesPerAd;
    }

    /**
     * Subtracts one ad per full group of mArticlesPerAd + 1 rows: with 3, a count of 8 holds 8/4 =
     * 2 ads and so 6 articles, and 7 rows hold 7/4 = 1 ad and also 6 articles. A spacing of 0
     * counts every row as an article.
     */
    public int getNonAdvertArticleCount(){
        int count = getCount();
        if(RiverAdapter.mArticlesPerAd>0){
            int adCount = (count/(RiverAdapter.mArticlesPerAd+1));
            count=count-adCount;
        }
        return count;
    }

    /**
     * Keeps an article row's child views, already looked up, so binds skip findViewById; stored as
     * the row's tag.
     */
    private class RiverViewHolder
    {
        AdNewsTextView articleTitle;
        AdNewsTextView articleDate;
        AdNewsImageView articleImage;
        TextView  articleAlt;
        AdvanceNewsVideoView videoView;
        ProgressBar spinner;
    }

    /**
     * Tag for ad rows; its type lets getView tell an ad view from an article view when recycling.
     */
    private class RiverAdViewHolder
    {
        AdViewContainer adViewContainer;
    }
}
